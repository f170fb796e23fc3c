/*
 * Renders tiling patterns and samples pixels: coloured and uncoloured patterns in page space, and
 * a coloured pattern inside a scaled form. A point is painted only where its offset within its
 * 10-unit cell is below 5 on both axes.
 */
package pdf.pattern

import pdf.PdfPages.render
import pdf.PdfPages.row
import pdf.PdfPages.stream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A 10 x 10 cell with a filled 5 x 5 square, repeated over the fill. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class TilingPatternTest {
    private fun pattern(doc: org.apache.pdfbox.pdmodel.PDDocument, paintType: Int, content: String) = stream(doc, content.toByteArray(), mapOf(
        "PatternType" to 1, "PaintType" to paintType, "TilingType" to 1, "BBox" to listOf(0, 0, 10, 10),
        "XStep" to 10, "YStep" to 10, "Resources" to emptyMap<String, Any>()))

    @Test
    fun coloredAndUncoloredTilingPatterns() {
        // The uncoloured Plain takes 0 0 1 from Under's DeviceRGB base, so the top half is blue.
        val bitmap = render({ doc ->
            mapOf("Pattern" to mapOf("Red" to pattern(doc, 1, "1 0 0 rg 0 0 5 5 re f"), "Plain" to pattern(doc, 2, "0 0 5 5 re f")),
                "ColorSpace" to mapOf("Under" to listOf("/Pattern", "/DeviceRGB")))
        }, "/Pattern cs /Red scn 0 0 100 50 re f /Under cs 0 0 1 /Plain scn 0 50 100 50 re f")
        // (52, 42) sits at cell offset (2, 2); the top row repeats the samples at y + 50.
        assertEquals("RWRR BWBB", bitmap.row(2 to 2, 7 to 7, 12 to 2, 52 to 42) + " " + bitmap.row(2 to 52, 7 to 57, 12 to 52, 52 to 92))
    }

    /** The form is drawn scaled by 2 and moved by 10: its pattern cells are 20 wide from page x 10. */
    @Test
    fun patternInFormFollowsFormSpace() {
        val bitmap = render({ doc ->
            mapOf("XObject" to mapOf("F" to stream(doc, "/Pattern cs /Red scn 0 0 40 40 re f".toByteArray(), mapOf(
                "Type" to "/XObject", "Subtype" to "/Form", "BBox" to listOf(0, 0, 50, 50),
                "Resources" to mapOf("Pattern" to mapOf("Red" to pattern(doc, 1, "1 0 0 rg 0 0 5 5 re f")))))))
        }, "q 2 0 0 2 10 10 cm /F Do Q")
        // Page x = 2 * form x + 10, so the squares cover page 10 to 20 and 30 to 40: 17 and 37 are
        // red, 22 and 42 white.
        assertEquals("RWRW", bitmap.row(17 to 17, 22 to 22, 37 to 37, 42 to 42))
    }
}
