/*
 * Checks document parsing two ways. view lists page sizes as the viewer opens a file, and open
 * returns a DocumentParser with its trailer for inspecting objects. Inputs are classic files,
 * altered by string edits into an incremental update, a hybrid-xref file and broken offsets, plus
 * PDFBox output for object streams and for RC4, AES-128 and AES-256 encryption. The edits rely on
 * twoPages having one xref table at known offsets, so each insertion must also move startxref and
 * any later offsets.
 */
package pdf.parser

import android.util.Size
import app.pdf.RandomAccessSource
import app.storage.FileSource
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdfwriter.compress.CompressParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pdf.PasswordException
import pdf.PdfPages.classic
import pdf.PdfPages.file
import pdf.openPdfRender
import pdf.cos.COSDictionary
import pdf.cos.COSNumber
import pdf.cos.COSObject
import pdf.cos.COSObjectKey
import pdf.cos.CosDictionaryBase
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentParserTest {

    private fun open(bytes: ByteArray, password: String = ""): Pair<DocumentParser, CosDictionaryBase> {
        // The password goes in before readTrailer, and objects read through this parser come back
        // decrypted.
        val parser = DocumentParser(RandomAccessSource(bytes), password)
        return parser to parser.readTrailer()
    }

    private fun pages(trailer: CosDictionaryBase) = (trailer.getRoot() as COSDictionary).getDictionary("Pages")!!

    // As the viewer opens a file: page count, and each page's size.
    private fun view(bytes: ByteArray): List<Size> =
        openPdfRender(RuntimeEnvironment.getApplication(), FileSource(file(bytes)), "").use { render ->
            (0 until render.pageCount()).map { render.page(it).size }
        }

    /**
     * Object 5's /Length is the indirect object 6, whose 13 matches the 13 characters of "BT (Hi)
     * Tj ET". Page 4 has no contents.
     */
    private val twoPages = classic(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 5 0 R >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 50 60] >>",
        "<< /Length 6 0 R >>\nstream\nBT (Hi) Tj ET\nendstream",
        "13",
    )

    private fun pdfbox(pages: Int, compress: Boolean, protect: StandardProtectionPolicy? = null): ByteArray {
        PDDocument().use { doc ->
            repeat(pages) { i ->
                val page = PDPage(PDRectangle(300f, 400f))
                // Each page is 300 x 400 and shows "Page i" in Helvetica, so decrypted content can
                // be checked for "(Page 0) Tj".
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    it.showText("Page $i")
                    it.endText()
                }
            }
            // The title is stored as an encrypted string, so reading it back proves strings are
            // decrypted as well as streams.
            doc.documentInformation.title = "Secret title"
            protect?.let { doc.protect(it) }
            val out = ByteArrayOutputStream()
            doc.save(out, if (compress) CompressParameters.DEFAULT_COMPRESSION else CompressParameters.NO_COMPRESSION)
            return out.toByteArray()
        }
    }

    @Test
    fun classicXrefWithIndirectLength() {
        assertEquals(listOf(Size(200, 100), Size(50, 60)), view(twoPages.toByteArray()))
        val (_, trailer) = open(twoPages.toByteArray())
        // Only page 1 has contents, and reading them requires resolving the indirect /Length.
        val page = pages(trailer).getArray("Kids")!!.getObject(0) as COSDictionary
        assertEquals("BT (Hi) Tj ET", String(page.getStream("Contents")!!.getBytes()))
    }

    @Test
    fun pagesEntryThatIsALonePage() {
        // The catalog's /Pages points straight at a page with no /Parent.
        val lone = classic("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Page /MediaBox [0 0 30 40] >>")
        assertEquals(listOf(Size(30, 40)), view(lone.toByteArray()))
    }

    @Test
    fun xrefStreamWithObjectStreams() {
        val bytes = pdfbox(3, compress = true)
        // ISO-8859-1 maps each compressed byte to one char, so no invalid UTF-8 is replaced before
        // the search.
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains("/ObjStm"))
        assertEquals(List(3) { Size(300, 400) }, view(bytes))
    }

    @Test
    fun incrementalUpdateWins() {
        val base = twoPages
        // The base length is where the appended object 2 starts.
        val xref = base.length
        val added = "2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R 7 0 R] /Count 3 >>\nendobj\n"
        val page = "7 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 70 80] >>\nendobj\n"
        val newXref = xref + added.length + page.length
        // There are three subsections: object 2 at the base length, object 5 freed with generation
        // 1, and page 7 after object 2. /Prev is the old table's offset, and startxref points past
        // both new objects.
        val update = added + page + "xref\n2 1\n${String.format("%010d", xref)} 00000 n \n" +
            "5 1\n0000000000 00001 f \n7 1\n${String.format("%010d", xref + added.length)} 00000 n \n" +
            "trailer\n<< /Size 8 /Root 1 0 R /Prev ${base.indexOf("xref\n")} >>\nstartxref\n$newXref\n%%EOF\n"
        // The 70 x 80 page is listed only in the new object 2, so the update's entries must win.
        assertEquals(Size(70, 80), view((base + update).toByteArray())[2])
        // The update frees object 5: the older entry no longer gives it.
        val first = pages(open((base + update).toByteArray()).second).getArray("Kids")!!.getObject(0) as COSDictionary
        assertNull(first.getStream("Contents"))
    }

    @Test
    fun hybridFileReadsItsXrefStream() {
        // Object 4 is free in the table and given by the stream the trailer's XRefStm names.
        val off4 = twoPages.indexOf("4 0 obj")
        val xrefAt = twoPages.indexOf("xref\n")
        // Type 1, the offset of object 4 as four big-endian bytes (only the low two are set,
        // enough below 65536), then generation 0.
        val entry = String(byteArrayOf(1, 0, 0, (off4 shr 8).toByte(), off4.toByte(), 0, 0), Charsets.ISO_8859_1)
        // W [1 4 2] gives 1 + 4 + 2 = 7 bytes, matching /Length 7. /Index [4 1] makes the stream
        // describe object 4 only.
        val obj7 = "7 0 obj\n<< /Type /XRef /W [1 4 2] /Index [4 1] /Size 8 /Length 7 >>\nstream\n$entry\nendstream\nendobj\n"
        // obj7 takes the table's place, so /XRefStm names xrefAt and the table moves by
        // obj7.length. Objects 1 to 6 come before it and keep their offsets.
        val hybrid = twoPages.substring(0, xrefAt) + obj7 + twoPages.substring(xrefAt)
            .replace(String.format("%010d 00000 n", off4), "0000000000 00001 f")
            .replace("/Root 1 0 R", "/Root 1 0 R /XRefStm $xrefAt")
            .replace(Regex("startxref\n\\d+"), "startxref\n${xrefAt + obj7.length}")
        // ISO-8859-1 writes each char of the entry as one byte, whereas UTF-8 would expand chars
        // above 127 and shift later offsets. Page 2 is found only through the stream.
        assertEquals(Size(50, 60), view(hybrid.toByteArray(Charsets.ISO_8859_1))[1])
    }

    @Test
    fun brokenXrefIsRebuilt() {
        // startxref points nowhere: the file is scanned.
        val bad = twoPages.replace(Regex("startxref\n\\d+"), "startxref\n99999")
        assertEquals(2, view(bad.toByteArray()).size)

        // Every offset is off: the root can't be read until the document recovers the trailer.
        val shifted = twoPages.replace(Regex("\\d{10} 00000 n"), "0000050000 00000 n")
        assertEquals(listOf(Size(200, 100), Size(50, 60)), view(shifted.toByteArray()))

        // With the pages in object streams, the scan reads those too.
        val packed = String(pdfbox(3, compress = true), Charsets.ISO_8859_1)
        val broken = packed.replace(Regex("startxref\n\\d+"), "startxref\n99999")
        assertEquals(List(3) { Size(300, 400) }, view(broken.toByteArray(Charsets.ISO_8859_1)))
    }

    @Test
    fun directObjectSyntax() {
        // #20 is a hex-escaped space in the name. In the literal string, \) and \\ are escapes,
        // \101 is octal 'A', a backslash before a newline joins the lines, and CR LF reads as one
        // \n. The hex string skips whitespace and pads its odd last digit 4 with 0, giving 0x40
        // '@'. % starts a comment.
        val text = "<< /A#20B (a\\)b\\\\c\\101\\\nd\r\n) /H <41 42\n4> % comment\n" +
            "/N -.5 /L 0.-5 /R 12 0 R /Arr [1 0 R 2] >>"
        val dict = COSParser(RandomAccessSource(text.toByteArray()), ObjectResolver()).readDictionary()
        assertEquals("a)b\\cAd\n", dict.getString("A B"))
        assertEquals("AB@", dict.getString("H"))
        // -.5 has no leading digit, and 0.-5 carries its minus after the point; both read as -0.5.
        assertEquals(-0.5f, dict.getFloat("N", 0f))
        assertEquals(-0.5f, dict.getFloat("L", 0f))
        assertEquals(COSObjectKey(12, 0), dict.getReference("R")!!.key)
        val arr = dict.getArray("Arr")!!
        // Inside the array, 1 0 R becomes one reference and the following 2 stays an integer.
        assertTrue(arr[0] is COSObject)
        assertEquals(2, (arr[1] as COSNumber).intValue())
    }

    private fun policy(keyBits: Int, aes: Boolean) =
        StandardProtectionPolicy("owner", "user", AccessPermission()).apply {
            // 128 bits without AES gives RC4, 128 with AES gives AES-128, and 256 gives AES-256.
            encryptionKeyLength = keyBits
            isPreferAES = aes
        }

    private fun checkEncrypted(bytes: ByteArray) {
        for (password in listOf("user", "owner")) {
            // Both the user and the owner password must unlock strings and streams alike.
            val (_, trailer) = open(bytes, password)
            assertEquals("Secret title", trailer.getDictionary("Info")!!.getString("Title"))
            val page = pages(trailer).getArray("Kids")!!.getObject(0) as COSDictionary
            assertTrue(String(page.getStream("Contents")!!.getBytes()).contains("(Page 0) Tj"))
        }
        // As the viewer does: ask, then retry with the same source.
        val source = FileSource(file(bytes))
        for (password in listOf("", "wrong")) {
            // Only a PasswordException is caught; opening successfully, or any other exception,
            // fails the test.
            try {
                openPdfRender(RuntimeEnvironment.getApplication(), source, password)
                fail("opened with '$password'")
            } catch (e: PasswordException) {
                // asked again
            }
        }
        openPdfRender(RuntimeEnvironment.getApplication(), source, "user").use { assertEquals(Size(300, 400), it.page(0).size) }
    }

    @Test
    fun rc4Encrypted() = checkEncrypted(pdfbox(1, compress = false, protect = policy(128, aes = false)))

    @Test
    fun aes128Encrypted() = checkEncrypted(pdfbox(1, compress = true, protect = policy(128, aes = true)))

    @Test
    fun aes256Encrypted() = checkEncrypted(pdfbox(1, compress = true, protect = policy(256, aes = true)))
}
