/*
 * Builds small one-page PDFs with PDFBox, draws them through PdfPages.render at one pixel per unit
 * and reads the pixels back. The fonts go in as /F0, /F1 and so on beside a raw content stream.
 * The tests cover standard fonts matched by name, embedded programs made unfindable by renaming,
 * and hand-built CFF, Type 1 and Type 3 fonts whose only glyph, A, is a square, so each edge can
 * be worked out from the font size. Renders are compared either pixel by pixel with a reference or
 * through probes whose y runs up from the page bottom.
 */
package app.font

import android.graphics.Bitmap
import android.graphics.Color
import org.apache.pdfbox.Loader
import org.apache.pdfbox.cos.COSArray
import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.cos.COSFloat
import org.apache.pdfbox.cos.COSInteger
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.cos.COSStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDResources
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.common.PDStream
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont
import org.apache.pdfbox.pdmodel.font.PDType0Font
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pdf.PdfPages.at
import pdf.PdfPages.render
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Text drawn through the viewer's entry, from PDFs written with PDFBox: the standard 14 fonts by
 * name (installed substitutes from fonts.dir), embedded TrueType, CFF and Type 1 programs, Type 0,
 * Type 3 and the text render modes. One page pixel per PDF unit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontRenderingTest {
    /**
     * The fonts.dir system property gives the directory of the Liberation fonts. Without it,
     * File(null) throws and no test can build the class.
     */
    private val liberation = File(System.getProperty("fonts.dir"))

    /** A page with the fonts as /F0, /F1... and a raw content stream. */
    private fun pdf(content: String, height: Float = 100f, fonts: (PDDocument) -> List<COSDictionary>): ByteArray =
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle(100f, height))
            doc.addPage(page)
            // The callback is given the document so it can load or embed fonts into it before
            // saving.
            val fontDicts = fonts(doc)
            page.resources = PDResources().apply {
                // Fonts are named by their position: the first is F0, which the content streams
                // select with /F0 Tf.
                cosObject.setItem(COSName.FONT, COSDictionary().apply { fontDicts.forEachIndexed { i, f -> setItem("F$i", f) } })
            }
            page.setContents(PDStream(doc, content.byteInputStream()))
            // Saving to bytes, with the document closed by use, means each render reads a finished
            // file.
            ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
        }

    /** Saves again with the embedded fonts renamed, so that no installed font is found by name. */
    private fun renamed(bytes: ByteArray): ByteArray = Loader.loadPDF(bytes).use { doc ->
        val fonts = doc.getPage(0).resources.cosObject.getCOSDictionary(COSName.FONT)
        // Each font, and for a Type 0 font its first descendant, gets the same subset-tagged name
        // in BaseFont and FontName.
        for (key in fonts.keySet()) {
            val font = fonts.getCOSDictionary(key)
            val descendant = font.getCOSArray(COSName.DESCENDANT_FONTS)?.getObject(0) as COSDictionary?
            for (dict in listOfNotNull(font, descendant)) {
                dict.setName(COSName.BASE_FONT, "ABCDEF+Embedded")
                dict.getCOSDictionary(COSName.FONT_DESC)?.apply {
                    setName(COSName.FONT_NAME, "ABCDEF+Embedded")
                    // Flags 32 marks the renamed font as nonsymbolic.
                    setInt(COSName.FLAGS, 32)
                }
            }
        }
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /**
     * Flips y so that 0 is the bottom row, as in PDF space; a pixel counts as ink when its red is
     * below 128, so pure red is not ink.
     */
    private fun Bitmap.isInk(x: Int, y: Int): Boolean = getPixel(x, height - 1 - y).let { Color.red(it) < 128 }

    /**
     * Counts the ink pixels in the half-open box x0 until x1 by y0 until y1.
     */
    private fun Bitmap.inkIn(x0: Int, y0: Int, x1: Int, y1: Int): Int =
        (x0 until x1).sumOf { x -> (y0 until y1).count { y -> isInk(x, y) } }

    /**
     * All pixels in row order, so that two renders can be compared exactly with contentEquals.
     */
    private fun Bitmap.pixels(): IntArray = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

    @Test
    fun standardFontsByName() {
        // The order of values() fixes each index, so names[i] is drawn with /Fi on line i.
        val names = Standard14Fonts.FontName.values()
        // Symbol's codes a, b are alpha and beta; ZapfDingbats' l is a71, a black circle
        val content = names.indices.joinToString("\n") { i ->
            val text = when (names[i]) {
                Standard14Fonts.FontName.SYMBOL -> "ab"
                Standard14Fonts.FontName.ZAPF_DINGBATS -> "l"
                else -> "Hg"
            }
            "BT /F$i 10 Tf 5 ${135 - 10 * i} Td ($text) Tj ET"
        }
        // The 145-unit-high page fits baselines at 135 − 10i for all fourteen fonts, from 135 down
        // to 5.
        val bitmap = render(pdf(content, 145f) { names.map { PDType1Font(it).cosObject } })
        for (i in names.indices) {
            val base = 135 - 10 * i
            // A 20 × 8 box from the baseline up must hold more than 10 ink pixels.
            assertTrue("${names[i]} draws", bitmap.inkIn(5, base, 25, base + 8) > 10)
        }
        // the AFM widths advance the text: Courier's 600 per glyph puts the second glyph at 11
        val courier = names.indexOf(Standard14Fonts.FontName.COURIER)
        // Courier advances 600/1000 × 10 = 6, so from x 5 the second glyph spans 11..17: there
        // must be ink there, and none from 17 to 30 starting two rows below the baseline.
        assertTrue(bitmap.inkIn(11, 135 - 10 * courier, 17, 143 - 10 * courier) > 0)
        assertEquals(0, bitmap.inkIn(17, 133 - 10 * courier, 30, 143 - 10 * courier))
    }

    /** One large "g" of the font, placed alike whatever the font. */
    private fun glyph(code: String = "(g)") = "BT /F0 80 Tf 10 30 Td $code Tj ET"

    /**
     * Renders the same 80-unit g in one standard font, as the reference for pixel-exact
     * comparisons.
     */
    private fun standard(name: Standard14Fonts.FontName) = render(pdf(glyph()) { listOf(PDType1Font(name).cosObject) }).pixels()

    @Test
    fun embeddedTrueTypeAndType0SubsetDrawTheirOwnGlyphs() {
        val serif = File(liberation, "LiberationSerif-Regular.ttf")
        val times = standard(Standard14Fonts.FontName.TIMES_ROMAN)
        val helvetica = standard(Standard14Fonts.FontName.HELVETICA)
        // The Times and Helvetica substitutes must differ, or the equalities below would prove
        // nothing.
        assertFalse(times.contentEquals(helvetica))
        // renamed, the fonts would be replaced by Helvetica's substitute: the embedded Liberation
        // Serif draws the same glyph as Times-Roman's substitute, Liberation Serif
        val trueType = render(renamed(pdf(glyph()) { listOf(PDTrueTypeFont.load(it, serif, WinAnsiEncoding.INSTANCE).cosObject) })).pixels()
        // Requires every pixel to match, not a near match.
        assertTrue(trueType.contentEquals(times))
        // Identity-H: the shown bytes are the CID, two bytes
        val cid = PDDocument().use { PDType0Font.load(it, serif).encode("g") }.joinToString("") { "%02x".format(it) }
        val type0 = render(renamed(pdf(glyph("<$cid>")) { doc ->
            listOf(PDType0Font.load(doc, serif).apply { addToSubset('g'.code); subset() }.cosObject)
        })).pixels()
        assertTrue(type0.contentEquals(times))
    }

    @Test
    fun substitutesAreStretchedToTheWidthsButStandardFontsAreNot() {
        // A TrueType dictionary with no font program, covering only code 73, I, at width 2000, so
        // the glyph must come from an installed substitute.
        fun font(name: String) = COSDictionary().apply {
            setName(COSName.TYPE, "Font")
            setName(COSName.SUBTYPE, "TrueType")
            setName(COSName.BASE_FONT, name)
            setInt(COSName.FIRST_CHAR, 73)
            setInt(COSName.LAST_CHAR, 73)
            setItem(COSName.WIDTHS, COSArray(listOf(COSInteger.get(2000))))
            setItem(COSName.FONT_DESC, COSDictionary().apply {
                setName(COSName.TYPE, "FontDescriptor")
                setName(COSName.FONT_NAME, name)
                setInt(COSName.FLAGS, 32)
            })
        }
        // "II" at size 20 from x 5: both advance 40 by /Widths; Verdana's substitute (Liberation
        // Sans) is stretched from its 278 to 2000, Helvetica's is drawn as it is
        val bitmap = render(pdf("BT /F0 20 Tf 5 10 Td (II) Tj /F1 20 Tf 0 50 Td (II) Tj ET") { listOf(font("Verdana"), font("Helvetica")) })
        fun columns(y: Int, x0: Int, x1: Int) = (x0 until x1).count { x -> bitmap.isInk(x, y) }
        // At row 15, the stretched Verdana stems fill more than 10 columns in each 40-wide
        // advance, 5..45 and 45..85.
        assertTrue(columns(15, 5, 45) > 10)
        assertTrue(columns(15, 45, 85) > 10)
        // At row 65, the Helvetica stems stay narrow: 1 to 4 columns per advance.
        assertTrue(columns(65, 5, 45) in 1..4)
        assertTrue(columns(65, 45, 85) in 1..4)
    }

    @Test
    fun subsetTaggedNameFindsItsAlias() {
        // CourierNew,Bold is an alias of Courier-Bold; missed, the flags (not fixed pitch) give Helvetica-Bold
        val font = COSDictionary().apply {
            setName(COSName.TYPE, "Font")
            setName(COSName.SUBTYPE, "TrueType")
            // ABCDEF+ is a subset tag that must be stripped before the alias can be found.
            setName(COSName.BASE_FONT, "ABCDEF+CourierNew,Bold")
            setItem(COSName.FONT_DESC, COSDictionary().apply { setInt(COSName.FLAGS, 32) })
        }
        val tagged = render(pdf(glyph()) { listOf(font) }).pixels()
        // Every pixel must equal Courier-Bold's render.
        assertTrue(tagged.contentEquals(standard(Standard14Fonts.FontName.COURIER_BOLD)))
    }

    @Test
    fun withoutWidthsCodesTakeTheDescriptorsMissingWidth() {
        val font = cffFont().apply {
            removeItem(COSName.WIDTHS)
            // With no /Widths, MissingWidth 1000 makes each A advance 1000/1000 × 40 = 40.
            getCOSDictionary(COSName.FONT_DESC).setInt(COSName.MISSING_WIDTH, 1000)
        }
        // no /Widths: each A advances by the descriptor's MissingWidth (40), not the program's
        // width (32): squares at x 9..33 and 49..73, y 10..38
        val bitmap = render(pdf("BT /F0 40 Tf 5 10 Td (AA) Tj ET") { listOf(font) })
        // x 45 lies in the gap 33..49 and x 70 inside the second square. Had the program's width
        // of 32 been used, that square would cover 41..65, giving K at 45 and W at 70.
        assertEquals("W K", "${bitmap.at(45, 25)} ${bitmap.at(70, 25)}")
    }

    @Test
    fun embeddedCffAndType1ProgramsDrawTheirGlyphs() {
        // both fonts have one glyph, A: a square 100..700 x 0..700 in a 1000 unit em
        val cff = cffFont()
        // clear is the plain header; binary is the eexec-encrypted rest.
        val (clear, binary) = type1Square()
        val type1 = squareFont("FontFile", COSStream().apply {
            // Length1 and Length2 are the byte counts of the clear and encrypted parts; Length3 0
            // says no trailer follows.
            setInt(COSName.LENGTH1, clear.size)
            setInt(COSName.LENGTH2, binary.size)
            setInt(COSName.LENGTH3, 0)
            createOutputStream().use { it.write(clear + binary) }
        })
        // The CFF A sits at x 0, y 10 at size 50; Td 50 50 moves the Type 1 A to x 50, y 60.
        val bitmap = render(pdf("BT /F0 50 Tf 0 10 Td (A) Tj /F1 50 Tf 50 50 Td (A) Tj ET") { listOf(cff, type1) })
        // CFF: x 5..35, y 10..45; Type 1: x 55..85, y 60..95
        assertEquals("W K K W", "${bitmap.at(3, 30)} ${bitmap.at(7, 12)} ${bitmap.at(33, 43)} ${bitmap.at(38, 30)}")
        // Like the CFF line, probes left of the square, inside near its lower-left and upper-right
        // corners, then right of it.
        assertEquals("W K K W", "${bitmap.at(53, 80)} ${bitmap.at(57, 62)} ${bitmap.at(83, 93)} ${bitmap.at(88, 80)}")
    }

    @Test
    fun type3GlyphsRunTheirCharProcs() {
        // d0 sets a 1000-unit advance, and the procedure fills an 800 × 800 square.
        val charProc = COSStream().apply { createOutputStream().use { it.write("1000 0 d0 0 0 800 800 re f".toByteArray()) } }
        val font = COSDictionary().apply {
            setName(COSName.TYPE, "Font")
            setName(COSName.SUBTYPE, "Type3")
            // A 0.001 matrix gives 1000 glyph units per em, so at size 40 the square is 32 wide
            // and each advance is 40.
            setItem(COSName.FONT_MATRIX, COSArray(listOf(COSFloat(0.001f), COSInteger.ZERO, COSInteger.ZERO, COSFloat(0.001f), COSInteger.ZERO, COSInteger.ZERO)))
            setItem(COSName.FONT_BBOX, COSArray(listOf(COSInteger.ZERO, COSInteger.ZERO, COSInteger.get(800), COSInteger.get(800))))
            setItem(COSName.CHAR_PROCS, COSDictionary().apply { setItem("sq", charProc) })
            setItem(COSName.ENCODING, COSDictionary().apply {
                // Differences maps code 65, A, to the procedure named sq.
                setItem(COSName.DIFFERENCES, COSArray(listOf(COSInteger.get(65), COSName.getPDFName("sq"))))
            })
            setInt(COSName.FIRST_CHAR, 65)
            setInt(COSName.LAST_CHAR, 65)
            setItem(COSName.WIDTHS, COSArray(listOf(COSInteger.get(1000))))
        }
        // two squares of 32, advancing by 40: x 5..37 and 45..77, y 10..42
        val bitmap = render(pdf("BT /F0 40 Tf 5 10 Td (AA) Tj ET") { listOf(font) })
        // Probes the first square, the gap 37..45, the second square, then a point past its end.
        assertEquals("K W K W", "${bitmap.at(20, 25)} ${bitmap.at(41, 25)} ${bitmap.at(60, 25)} ${bitmap.at(85, 25)}")
    }

    @Test
    fun textRenderModesFillStrokeInvisibleAndClip() {
        // At size 50 the 100..700 by 0..700 glyph becomes a 30 × 35 square, offset 5 right of each
        // Td point.
        val cff = cffFont()
        // squares of 30 x 35 at (10, 55) fill, (60, 55) stroke, (10, 5) invisible, (60, 5) clip
        val bitmap = render(pdf("""
            BT /F0 50 Tf 2 w 0 Tr 5 55 Td (A) Tj 1 Tr 50 0 Td (A) Tj 3 Tr -50 -50 Td (A) Tj ET
            q BT /F0 50 Tf 7 Tr 55 5 Td (A) Tj ET 1 0 0 rg 0 0 100 100 re f Q
        """.trimIndent()) { listOf(cff) })
        // The fill square spans x 10..40 and y 55..90, so both its centre and a point near its
        // corner are black.
        assertEquals("fill", "K K", "${bitmap.at(25, 72)} ${bitmap.at(12, 57)}")
        // Mode 1 strokes the outline at line width 2: the centre stays white and the left edge at
        // x 60 is black.
        assertEquals("stroke", "W K", "${bitmap.at(75, 72)} ${bitmap.at(60, 72)}")
        // Mode 3 paints nothing anywhere in its square.
        assertEquals("invisible", 0, bitmap.inkIn(5, 0, 45, 45))
        // Mode 7 adds the glyph to the clip at ET, so the red page fill shows only inside x
        // 60..90, y 5..40; Q then ends the clip.
        assertEquals("clip", "R W W", "${bitmap.at(75, 22)} ${bitmap.at(95, 22)} ${bitmap.at(75, 48)}")
    }

    private fun cffFont() = squareFont("FontFile3", COSStream().apply {
        // The Type1C subtype marks the FontFile3 stream as a bare CFF program.
        setName(COSName.SUBTYPE, "Type1C")
        createOutputStream().use { it.write(cffSquare()) }
    })

    /**
     * A simple Type1 dictionary for code 65 alone, at width 800, the same as both programs' own
     * advance; the program goes into the descriptor under the given key.
     */
    private fun squareFont(fontFileKey: String, fontFile: COSStream) = COSDictionary().apply {
        setName(COSName.TYPE, "Font")
        setName(COSName.SUBTYPE, "Type1")
        setName(COSName.BASE_FONT, "Square")
        setInt(COSName.FIRST_CHAR, 65)
        setInt(COSName.LAST_CHAR, 65)
        setItem(COSName.WIDTHS, COSArray(listOf(COSInteger.get(800))))
        setItem(COSName.FONT_DESC, COSDictionary().apply {
            setName(COSName.TYPE, "FontDescriptor")
            setName(COSName.FONT_NAME, "Square")
            // Flags 4 marks the font as symbolic.
            setInt(COSName.FLAGS, 4)
            setItem(COSName.FONT_BBOX, COSArray(listOf(COSInteger.ZERO, COSInteger.ZERO, COSInteger.get(800), COSInteger.get(700))))
            setItem(fontFileKey, fontFile)
        })
    }

    /** A bare CFF font (Type1C) with .notdef and A, standard encoding. */
    private fun cffSquare(): ByteArray {
        // Builds a CFF INDEX with a two-byte count, offset size 1 and offsets starting at 1, so it
        // can hold fewer than 256 items and at most 254 data bytes.
        fun index(vararg items: ByteArray): ByteArray {
            var offset = 1
            val offsets = listOf(1) + items.map { offset += it.size; offset }
            return byteArrayOf(0, items.size.toByte(), 1) + offsets.map { it.toByte() }.toByteArray() + items.fold(ByteArray(0)) { a, b -> a + b }
        }
        // Writes 28 followed by a 16-bit big-endian value; for example, 800 becomes 28, 3, 32.
        fun operand(v: Int) = byteArrayOf(28, (v shr 8).toByte(), v.toByte())
        // Writes 29 followed by a 32-bit big-endian value, always five bytes, so the Top DICT's
        // length does not depend on the offsets in it.
        fun dictInt(v: Int) = byteArrayOf(29, (v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
        val name = index("Square".toByteArray())
        // The first operand, 800, is the width; the outline starts at 100, 0 and runs 600 right,
        // 700 up and 600 left.
        val square = operand(800) + operand(100) + operand(0) + byteArrayOf(21) +
            operand(600) + operand(0) + operand(0) + operand(700) + operand(-600) + operand(0) + byteArrayOf(5, 14)
        val charStrings = index(byteArrayOf(14), square)
        val charset = byteArrayOf(0, 0, 34) // format 0: the SID of "A"
        val private = byteArrayOf(139.toByte(), 20, 139.toByte(), 21)
        // The charset's offset: 4 header bytes, the Name INDEX, the 28-byte Top DICT INDEX (23
        // dict bytes plus 5 of INDEX overhead), and the empty String and Global Subr INDEXes at 2
        // bytes each.
        val start = 4 + name.size + 28 + 2 + 2
        // The charset takes 3 bytes, so CharStrings start at start + 3 and the Private DICT
        // follows them; the last operator takes the private size, then its offset.
        val top = dictInt(start) + byteArrayOf(15) + dictInt(start + 3) + byteArrayOf(17) +
            dictInt(private.size) + dictInt(start + 3 + charStrings.size) + byteArrayOf(18)
        // Lays the parts out in the order the offsets assume: header, Name, Top DICT, String and
        // Global Subr INDEXes, then the charset, CharStrings and Private.
        return byteArrayOf(1, 0, 4, 1) + name + index(top) + byteArrayOf(0, 0) + byteArrayOf(0, 0) + charset + charStrings + private
    }

    /** A Type 1 font's clear-text and eexec-encrypted parts, with .notdef and A. */
    private fun type1Square(): Pair<ByteArray, ByteArray> {
        // The running-key cipher shared by eexec and charstrings: each output byte feeds the key
        // for the next one, so bytes must be encrypted in order.
        fun encrypt(plain: ByteArray, key: Int): ByteArray {
            var r = key
            return ByteArray(plain.size) { i ->
                val c = (plain[i].toInt() and 0xff) xor (r shr 8)
                r = ((c + r) * 52845 + 22719) and 0xffff
                c.toByte()
            }
        }
        // Charstring numbers from −107 to 107 take one byte, v + 139, so 100 becomes 239; any
        // other value takes a 255 marker and four bytes.
        fun n(v: Int) = if (v in -107..107) byteArrayOf((v + 139).toByte())
        else byteArrayOf(255.toByte(), (v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
        // Four leading zero bytes match /lenIV 4 below; 4330 is the charstring key, as opposed to
        // eexec's 55665.
        fun charString(vararg parts: ByteArray) = encrypt(ByteArray(4) + parts.fold(ByteArray(0)) { a, b -> a + b }, 4330)
        val notdef = charString(n(0), n(500), byteArrayOf(13, 14))
        // 100 and 800 are the side bearing and the width; the outline then runs 600 right, 700 up
        // and 600 left and is closed, giving the square 100..700 by 0..700.
        val square = charString(n(100), n(800), byteArrayOf(13), n(0), n(0), byteArrayOf(21), n(600), n(0), byteArrayOf(5),
            n(0), n(700), byteArrayOf(5), n(-600), n(0), byteArrayOf(5, 9, 14))
        // Ends with currentfile eexec and a newline byte, after which the encrypted part begins.
        val clear = """
            %!PS-AdobeFont-1.0: Square 001
            11 dict begin
            /FontName /Square def
            /PaintType 0 def
            /FontType 1 def
            /FontMatrix [0.001 0 0 0.001 0 0] readonly def
            /FontBBox {0 0 800 700} readonly def
            /Encoding StandardEncoding def
            currentdict end
            currentfile eexec
        """.trimIndent().toByteArray() + byteArrayOf(10)
        // RD and ND read and define each charstring, and lenIV 4 has the reader drop each one's
        // four padding bytes.
        val private = "dup /Private 5 dict dup begin\n/RD {string currentfile exch readstring pop} executeonly def\n" +
            "/ND {noaccess def} executeonly def\n/NP {noaccess put} executeonly def\n/lenIV 4 def\n/password 5839 def\n" +
            "end\n2 index /CharStrings 2 dict dup begin\n"
        // Four leading bytes for eexec's discarded prefix, then each glyph written as /name length
        // RD bytes ND.
        val plain = ByteArray(4) + private.toByteArray() +
            "/.notdef ${notdef.size} RD ".toByteArray() + notdef + " ND\n/A ${square.size} RD ".toByteArray() + square + " ND\n".toByteArray() +
            "end\nend\nreadonly put\nnoaccess put\ndup /FontName get exch definefont pop\nmark currentfile closefile\n".toByteArray()
        // The clear part stays plain; everything after it is encrypted with 55665.
        return clear to encrypt(plain, 55665)
    }
}
