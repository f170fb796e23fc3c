/*
 * Builds small PDF files and draws them through the viewer's own openPdfRender entry, so each test
 * runs the app's parser and renderer. Files come from classic, which lays out hand-written object
 * bodies with a matching xref table. They also come from the resources-and-content render, where
 * PDFBox assembles raw COS objects made by cos and stream and saves them to bytes. at, px and row
 * read the bitmap back as one-letter colour codes, so assertions compare short strings.
 */
package pdf

import android.graphics.Bitmap
import android.graphics.Color
import app.storage.FileSource
import org.apache.pdfbox.cos.COSArray
import org.apache.pdfbox.cos.COSBase
import org.apache.pdfbox.cos.COSBoolean
import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.cos.COSFloat
import org.apache.pdfbox.cos.COSInteger
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSStream
import org.apache.pdfbox.cos.COSString
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDResources
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.common.PDStream
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Test files: written by hand or with PDFBox (at the COS level: raw content, resources from COS
 * objects), opened and drawn through the viewer's entry at one pixel per unit.
 */
object PdfPages {
    /** A classic file written by hand: objects numbered from 1, one xref table. */
    fun classic(vararg objects: String): String {
        // The header is 9 characters, so the first object always starts at offset 9. Offsets count
        // characters, which equal byte offsets only while the bodies are single-byte text.
        val sb = StringBuilder("%PDF-1.4\n")
        // Each offset is taken before its object is appended. List item i becomes object i + 1,
        // generation 0, so the catalog must come first to match /Root 1 0 R below.
        val offsets = objects.mapIndexed { i, o ->
            sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        }
        val xref = sb.length
        // Size is objects + 1 because entry 0 is the free-list head with generation 65535. Every
        // entry, this one included, is exactly 20 bytes: for example "0000000009 00000 n " plus a
        // newline.
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString()
    }

    /** The bytes in a temporary file, for the viewer's FileSource. */
    fun file(bytes: ByteArray): File = File.createTempFile("doc", ".pdf").apply {
        deleteOnExit()
        writeBytes(bytes)
    }

    /** Page [index] drawn through the viewer's entry, at one pixel per unit. */
    fun render(bytes: ByteArray, index: Int = 0): Bitmap =
        openPdfRender(RuntimeEnvironment.getApplication(), FileSource(file(bytes)), "").use { pdf ->
            val page = pdf.page(index)
            // At one pixel per unit the bitmap matches the page exactly. use closes the renderer
            // after drawing, and the bitmap is returned.
            Bitmap.createBitmap(page.size.width, page.size.height, Bitmap.Config.ARGB_8888).also { page.render(it) }
        }

    /** A PDF object from a Kotlin value: numbers, booleans, "/Name", a ByteArray (string), lists, maps. */
    fun cos(value: Any): COSBase = when (value) {
        is COSBase -> value
        is Int -> COSInteger.get(value.toLong())
        is Float -> COSFloat(value)
        is Double -> COSFloat(value.toFloat())
        is Boolean -> COSBoolean.getBoolean(value)
        is String -> COSName.getPDFName(value.removePrefix("/"))
        is ByteArray -> COSString(value)
        is List<*> -> COSArray().apply { value.forEach { add(cos(it!!)) } }
        is Map<*, *> -> COSDictionary().apply { value.forEach { (k, v) -> setItem(k as String, cos(v!!)) } }
        else -> error("no PDF object for $value")
    }

    /** A stream with these entries; the data is Flate-encoded unless a filter name is given. */
    fun stream(doc: PDDocument, data: ByteArray, entries: Map<String, Any>, filter: String? = null): COSStream {
        val stream = doc.document.createCOSStream()
        // Entries are set first, so a Filter passed in entries is replaced in either branch below.
        entries.forEach { (k, v) -> stream.setItem(k, cos(v)) }
        if (filter == null) {
            // PDFBox Flate-encodes while writing and sets /Filter itself, so callers pass plain
            // bytes.
            stream.createOutputStream(COSName.FLATE_DECODE).use { it.write(data) }
        } else {
            // Given a filter name, the bytes are stored as they are and must already be in that
            // encoding; only /Filter is set.
            stream.createRawOutputStream().use { it.write(data) }
            stream.setItem(COSName.FILTER, COSName.getPDFName(filter))
        }
        return stream
    }

    /** An image XObject stream of width x height samples. */
    fun image(doc: PDDocument, w: Int, h: Int, data: ByteArray, vararg entries: Pair<String, Any>, filter: String? = null) =
        stream(doc, data, mapOf("Type" to "/XObject", "Subtype" to "/Image", "Width" to w, "Height" to h) + entries, filter)

    /** A 100 x 100 page with this content and resources, rendered to a bitmap. */
    fun render(resources: (PDDocument) -> Map<String, Any>, content: String): Bitmap = render(PDDocument().use { doc ->
        val page = PDPage(PDRectangle(100f, 100f))
        // The lambda receives the document so that streams it makes belong to the same PDDocument.
        page.resources = PDResources(cos(resources(doc)) as COSDictionary)
        page.setContents(PDStream(doc, content.toByteArray(Charsets.ISO_8859_1).inputStream()))
        doc.addPage(page)
        // Only the saved bytes reach the viewer, and use closes the PDFBox document once they are
        // written.
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    })

    /** The colour at page point (x, y) of an upright page. */
    fun Bitmap.at(x: Int, y: Int): Char = px(x, height - 1 - y)

    /** The colour of pixel (x, y): 'W'hite, 'R'ed, 'G'reen, 'B'lue, 'C'yan, 'K' black, else '?'. */
    fun Bitmap.px(x: Int, y: Int): Char {
        // These are bitmap coordinates with y downward. at flips page y, so on a 100-high page,
        // point (2, 2) reads pixel (2, 97).
        val p = getPixel(x, y)
        // A channel between 60 and 200, as on an anti-aliased edge or a mid-gradient colour, makes
        // the result '?'.
        fun hi(v: Int) = v > 200
        fun lo(v: Int) = v < 60
        val (r, g, b) = Triple(Color.red(p), Color.green(p), Color.blue(p))
        // The cases are mutually exclusive; yellow, magenta and greys fall to '?'. For example,
        // (0, 0, 255) gives 'B' and (230, 40, 30) gives 'R'.
        return when {
            hi(r) && hi(g) && hi(b) -> 'W'
            hi(r) && lo(g) && lo(b) -> 'R'
            lo(r) && hi(g) && lo(b) -> 'G'
            lo(r) && lo(g) && hi(b) -> 'B'
            lo(r) && hi(g) && hi(b) -> 'C'
            lo(r) && lo(g) && lo(b) -> 'K'
            else -> '?'
        }
    }

    /** The colours at several points, as a string. */
    fun Bitmap.row(vararg points: Pair<Int, Int>) = String(points.map { at(it.first, it.second) }.toCharArray())
}
