/*
 * Paints six 15-unit stripes in three Separation spaces, each with a different kind of tint
 * transform into DeviceRGB, and reads one pixel per stripe to check each function's output colour.
 */
package function

import pdf.PdfPages.render
import pdf.PdfPages.row
import pdf.PdfPages.stream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Separation fills whose tint transforms are sampled, stitching and PostScript functions. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class TintTransformTest {
    private val rgb = listOf(0, 1, 0, 1, 0, 1)

    private fun separation(function: Any) = listOf("/Separation", "/Spot", "/DeviceRGB", function)

    /**
     * C0 and C1 are the same, so the function gives that one colour for every tint.
     */
    private fun exponential(color: List<Int>) = mapOf("FunctionType" to 2, "Domain" to listOf(0, 1), "C0" to color, "C1" to color, "N" to 1)

    @Test
    fun sampledStitchingAndPostScriptFunctions() {
        val bitmap = render({ doc ->
            val postScript = "{ dup 0.5 gt { pop 1 0 0 } { 1 exch 0 3 1 roll pop 0 } ifelse }"
            mapOf("ColorSpace" to mapOf(
                "S0" to separation(stream(doc, byteArrayOf(0, 0, -1, -1, 0, 0),
                    mapOf("FunctionType" to 0, "Domain" to listOf(0, 1), "Range" to rgb, "Size" to listOf(2), "BitsPerSample" to 8))),
                "S3" to separation(mapOf("FunctionType" to 3, "Domain" to listOf(0, 1), "Bounds" to listOf(0.5f),
                    "Encode" to listOf(0, 1, 0, 1), "Functions" to listOf(exponential(listOf(0, 0, 1)), exponential(listOf(0, 1, 0))))),
                "S4" to separation(stream(doc, postScript.toByteArray(), mapOf("FunctionType" to 4, "Domain" to listOf(0, 1), "Range" to rgb)))
            ))
        }, listOf("/S0 cs 1 sc", "/S0 cs 0 sc", "/S3 cs 0.25 sc", "/S3 cs 0.75 sc", "/S4 cs 0.7 sc", "/S4 cs 0.3 sc")
            .mapIndexed { i, fill -> "$fill ${i * 15} 0 15 100 re f" }.joinToString("\n"))
        // S0 at 1 and 0 gives red and blue. S3 splits at 0.5, so 0.25 uses the blue constant and
        // 0.75 the green one. S4 gives red at 0.7 and green at 0.3.
        assertEquals("RBBGRG", bitmap.row(7 to 50, 22 to 50, 37 to 50, 52 to 50, 67 to 50, 82 to 50))
    }
}
