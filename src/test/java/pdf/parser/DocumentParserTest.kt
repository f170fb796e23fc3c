package pdf.parser

import app.pdf.RandomAccessSource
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
import org.robolectric.annotation.Config
import pdf.PasswordException
import pdf.cos.COSDictionary
import pdf.cos.CosDictionaryBase
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentParserTest {

    private fun open(bytes: ByteArray, password: String = ""): Pair<DocumentParser, CosDictionaryBase> {
        val parser = DocumentParser(RandomAccessSource(bytes), password)
        return parser to parser.readTrailer()
    }

    private fun pages(trailer: CosDictionaryBase) = (trailer.getRoot() as COSDictionary).getDictionary("Pages")!!

    // A classic file written by hand: objects numbered from 1, one xref table.
    private fun classic(vararg objects: String): String {
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o ->
            sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        }
        val xref = sb.length
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString()
    }

    private val twoPages = classic(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 5 0 R >>",
        "<< /Type /Page /Parent 2 0 R >>",
        "<< /Length 6 0 R >>\nstream\nBT (Hi) Tj ET\nendstream",
        "13",
    )

    private fun pdfbox(pages: Int, compress: Boolean, protect: StandardProtectionPolicy? = null): ByteArray {
        PDDocument().use { doc ->
            repeat(pages) { i ->
                val page = PDPage(PDRectangle(300f, 400f))
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    it.showText("Page $i")
                    it.endText()
                }
            }
            doc.documentInformation.title = "Secret title"
            protect?.let { doc.protect(it) }
            val out = ByteArrayOutputStream()
            doc.save(out, if (compress) CompressParameters.DEFAULT_COMPRESSION else CompressParameters.NO_COMPRESSION)
            return out.toByteArray()
        }
    }

    @Test
    fun classicXrefWithIndirectLength() {
        val (_, trailer) = open(twoPages.toByteArray())
        val pages = pages(trailer)
        assertEquals(2, pages.getInt("Count"))
        val page = pages.getArray("Kids")!!.getObject(0) as COSDictionary
        assertEquals(200f, page.getArray("MediaBox")!!.toFloatArray()[2])
        assertEquals("BT (Hi) Tj ET", String(page.getStream("Contents")!!.getBytes()))
    }

    @Test
    fun xrefStreamWithObjectStreams() {
        val bytes = pdfbox(3, compress = true)
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains("/ObjStm"))
        val (_, trailer) = open(bytes)
        val pages = pages(trailer)
        assertEquals(3, pages.getInt("Count"))
        val page = pages.getArray("Kids")!!.getObject(2) as COSDictionary
        assertEquals(400f, page.getArray("MediaBox")!!.toFloatArray()[3])
        assertTrue(String(page.getStream("Contents")!!.getBytes()).contains("(Page 2) Tj"))
    }

    @Test
    fun incrementalUpdateWins() {
        val base = twoPages
        val xref = base.length
        val added = "2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R 7 0 R] /Count 3 >>\nendobj\n"
        val page = "7 0 obj\n<< /Type /Page /Parent 2 0 R >>\nendobj\n"
        val newXref = xref + added.length + page.length
        val update = added + page + "xref\n2 1\n${String.format("%010d", xref)} 00000 n \n" +
            "7 1\n${String.format("%010d", xref + added.length)} 00000 n \n" +
            "trailer\n<< /Size 8 /Root 1 0 R /Prev ${base.indexOf("xref\n")} >>\nstartxref\n$newXref\n%%EOF\n"
        val (_, trailer) = open((base + update).toByteArray())
        assertEquals(3, pages(trailer).getInt("Count"))
    }

    @Test
    fun brokenXrefIsRebuilt() {
        // startxref points nowhere: the file is scanned.
        val bad = twoPages.replace(Regex("startxref\n\\d+"), "startxref\n99999")
        assertEquals(2, pages(open(bad.toByteArray()).second).getInt("Count"))

        // Every offset is off: the root can't be read until the trailer is recovered.
        val shifted = twoPages.replace(Regex("\\d{10} 00000 n"), "0000050000 00000 n")
        val (parser, trailer) = open(shifted.toByteArray())
        assertNull(trailer.getRoot())
        parser.recoverTrailer()
        assertEquals(2, pages(trailer).getInt("Count"))
    }

    private fun policy(keyBits: Int, aes: Boolean) =
        StandardProtectionPolicy("owner", "user", AccessPermission()).apply {
            encryptionKeyLength = keyBits
            isPreferAES = aes
        }

    private fun checkEncrypted(bytes: ByteArray) {
        for (password in listOf("user", "owner")) {
            val (_, trailer) = open(bytes, password)
            assertEquals("Secret title", trailer.getDictionary("Info")!!.getString("Title"))
            val page = pages(trailer).getArray("Kids")!!.getObject(0) as COSDictionary
            assertTrue(String(page.getStream("Contents")!!.getBytes()).contains("(Page 0) Tj"))
        }
        for (password in listOf("", "wrong")) {
            try {
                open(bytes, password)
                fail("opened with '$password'")
            } catch (e: PasswordException) {
                // expected
            }
        }
    }

    @Test
    fun rc4Encrypted() = checkEncrypted(pdfbox(1, compress = false, protect = policy(128, aes = false)))

    @Test
    fun aes128Encrypted() = checkEncrypted(pdfbox(1, compress = true, protect = policy(128, aes = true)))

    @Test
    fun aes256Encrypted() = checkEncrypted(pdfbox(1, compress = true, protect = policy(256, aes = true)))
}
