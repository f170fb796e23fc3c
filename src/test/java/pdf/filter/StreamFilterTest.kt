/*
 * Passes encoded bytes through COSStream.getBytes with a chosen /Filter and /DecodeParms and
 * compares the decoded output. It covers LZW, Flate with a PNG predictor behind ASCIIHex,
 * RunLength, ASCII85, CCITT Group 4 and Crypt, plus three inputs that must raise IOException.
 * decode builds the stream dictionary, stores raw data with COSStream.setData and leaves decoding
 * to getBytes.
 */
package pdf.filter

import app.pdf.RandomAccessSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pdf.cos.COSArray
import pdf.cos.COSDictionary
import pdf.cos.COSInteger
import pdf.cos.COSNull
import pdf.cos.COSStream
import pdf.parser.COSParser
import pdf.parser.ObjectResolver
import java.io.IOException
import java.util.zip.Deflater

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamFilterTest {
    private val parser = COSParser(RandomAccessSource(ByteArray(0)), ObjectResolver())

    private fun decode(data: ByteArray, filter: Any, params: Any? = null): ByteArray {
        val dict = COSDictionary(parser)
        dict.setItem("Filter", filter)
        dict.setItem("DecodeParms", params)
        val stream = COSStream(dict)
        COSStream.setData(stream, data)
        return stream.getBytes()
    }

    private fun array(vararg items: Any) = COSArray().apply { items.forEach { add(it) } }

    @Test
    fun lzw() {
        val data = byteArrayOf(0x80.toByte(), 0x0B, 0x60, 0x50, 0x22, 0x0C, 0x0C, 0x85.toByte(), 0x01)
        assertEquals("-----A---B", String(decode(data, "LZWDecode")))
    }

    @Test
    fun chainWithPngPredictor() {
        // Two rows of three bytes, each with the PNG "Up" filter.
        val rows = byteArrayOf(2, 1, 2, 3, 2, 1, 1, 1)
        val deflater = Deflater().apply { setInput(rows); finish() }
        val buf = ByteArray(100)
        // deflate returns how many bytes it wrote into the 100-byte buffer, and copyOf keeps only
        // those.
        val flate = buf.copyOf(deflater.deflate(buf))
        // The spaces and the final '>' test that ASCIIHex skips whitespace and stops at its end
        // marker. %02x of a Byte gives two digits even for negative values.
        val hex = flate.joinToString(" ") { "%02x".format(it) } + ">"
        val params = COSDictionary(parser).apply {
            // Predictor 12 is PNG Up and each row is a tag plus 3 bytes. 1 2 3 over the zero row
            // stays 1 2 3, then 1 1 1 added to it gives 2 3 4.
            setInt("Predictor", 12)
            setInt("Columns", 3)
        }
        // COSNull keeps the parameters aligned with the filters: ASCIIHex gets none and Flate gets
        // the predictor.
        val out = decode(hex.toByteArray(), array("ASCIIHexDecode", "FlateDecode"), array(COSNull.INSTANCE, params))
        assertArrayEquals(byteArrayOf(1, 2, 3, 2, 3, 4), out)
    }

    @Test
    fun runLengthAndAscii85() {
        // Length 0 copies the next byte, 'a'. -3 (253) repeats 'b' 257 - 253 = 4 times, and -128
        // ends the data.
        assertEquals("abbbb", String(decode(byteArrayOf(0, 'a'.code.toByte(), -3, 'b'.code.toByte(), -128), "RunLengthDecode")))
        // Tabs and form feeds are whitespace too.
        assertEquals("test", String(decode("FC\tfN\u000C8~>".toByteArray(), "ASCII85Decode")))
        // a read that starts at the end marker gets -1
        val ascii85 = Ascii85InputStream("FCfN8~>".byteInputStream())
        assertEquals("4 -1", "${ascii85.read(ByteArray(4), 0, 4)} ${ascii85.read(ByteArray(4), 0, 4)}")
    }

    @Test
    fun ccittGroup4() {
        // Two all-white rows of 8 pixels: vertical mode 0 twice (bits 11).
        val params = COSDictionary(parser).apply {
            setInt("K", -1)
            setInt("Columns", 8)
            setInt("Rows", 2)
        }
        // K -1 selects Group 4. White pixels come out as 1 bits, so each 8-pixel row is 0xFF.
        assertArrayEquals(byteArrayOf(-1, -1), decode(byteArrayOf(0xC0.toByte()), "CCITTFaxDecode", params))
    }

    @Test
    fun cryptFilterNameComesFromItsParameters() {
        val params = COSDictionary(parser).apply { setName("Name", "Identity") }
        val dict = COSDictionary(parser).apply { setName("Name", "Im1") }
        // The stream dictionary has its own /Name Im1. "plain" is expected back only if the
        // Identity named in DecodeParms is the filter used.
        dict.setItem("Filter", "Crypt")
        dict.setItem("DecodeParms", params)
        val stream = COSStream(dict)
        COSStream.setData(stream, "plain".toByteArray())
        assertEquals("plain", String(stream.getBytes()))
    }

    @Test(expected = IOException::class)
    fun asciiHexRejectsNonHex() {
        // AHx, RL and LZW are the short filter names; 'zz' is not hex.
        decode("4142zz>".toByteArray(), "AHx")
    }

    @Test(expected = IOException::class)
    fun runLengthRejectsTruncatedRun() {
        // Length byte 3 asks for four literal bytes, but only one follows.
        decode(byteArrayOf(3, 'a'.code.toByte()), "RL")
    }

    @Test(expected = IOException::class)
    fun lzwRejectsBadCode() {
        // The first 9-bit code read is 511, beyond the 258 entries a fresh table holds.
        decode(byteArrayOf(0xFF.toByte(), 0xFF.toByte()), "LZW", COSDictionary(parser).apply { setInt("EarlyChange", 1) })
    }
}
