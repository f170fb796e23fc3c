/*
 * Renders shadings and samples pixels, each running from red at t = 0 to blue at t = 1. Axial and
 * radial shadings use shading's direct dictionaries sharing the linear Type 2 redToBlue. The mesh
 * and PostScript-function cases use streams. Under px's thresholds, samples near either end read R
 * or B, and points outside an unextended shading read W.
 */
package pdf.shading

import pdf.PdfPages.render
import pdf.PdfPages.row
import pdf.PdfPages.stream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Shadings painted by sh and through a shading pattern, red at t = 0 to blue at t = 1. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class ShadingTest {
    private val redToBlue = mapOf("FunctionType" to 2, "Domain" to listOf(0, 1), "C0" to listOf(1, 0, 0), "C1" to listOf(0, 0, 1), "N" to 1)

    private fun shading(type: Int, coords: List<Int>, extend: Boolean) = mapOf("ShadingType" to type, "ColorSpace" to "/DeviceRGB",
        "Coords" to coords, "Function" to redToBlue, "Extend" to listOf(extend, extend))

    @Test
    fun axialShadingWithAndWithoutExtend() {
        val bitmap = render({ _ ->
            mapOf("Shading" to mapOf("Ax" to shading(2, listOf(20, 0, 80, 0), false)),
                "Pattern" to mapOf("P" to mapOf("PatternType" to 2, "Shading" to shading(2, listOf(20, 0, 80, 0), true))))
        }, "q 0 50 100 50 re W n /Ax sh Q /Pattern cs /P scn 0 0 100 50 re f")
        // The clip keeps sh in the top half. Without extend, x 10 and 90 stay white, x 22 (t =
        // 2/60) reads red and x 78 blue. The extended pattern below also paints x 5 red and x 95
        // blue.
        assertEquals("WRBW RRBB", bitmap.row(10 to 75, 22 to 75, 78 to 75, 90 to 75) + " " + bitmap.row(5 to 25, 22 to 25, 78 to 25, 95 to 25))
    }

    @Test
    fun radialShading() {
        val bitmap = render({ _ -> mapOf("Shading" to mapOf("Rad" to shading(3, listOf(50, 50, 0, 50, 50, 30), false))) }, "/Rad sh")
        // The radius grows from 0 to 30 about (50, 50). Distance 28 gives t = 0.93, blue, and
        // distance 40 lies past the end circle, white.
        assertEquals("RBWW", bitmap.row(50 to 50, 50 to 78, 50 to 90, 5 to 5))
    }

    @Test
    fun triangleMesh() {
        val bitmap = render({ doc ->
            val vertices = listOf(0, 10, 10, 255, 0, 0, 0, 90, 10, 0, 255, 0, 0, 50, 90, 0, 0, 255)
            mapOf("Shading" to mapOf("Mesh" to stream(doc, ByteArray(vertices.size) { vertices[it].toByte() }, mapOf(
                "ShadingType" to 4, "ColorSpace" to "/DeviceRGB", "BitsPerCoordinate" to 8, "BitsPerComponent" to 8, "BitsPerFlag" to 8,
                "Decode" to listOf(0, 255, 0, 255, 0, 1, 0, 1, 0, 1)))))
        }, "/Mesh sh")
        // Each vertex is six bytes: flag, x, y, r, g, b. Decode keeps coordinates as page units,
        // giving a red (10, 10), green (90, 10), blue (50, 90) triangle; (50, 5) lies below it.
        assertEquals("RGBW", bitmap.row(14 to 12, 86 to 12, 50 to 84, 50 to 5))
    }

    @Test
    fun coonsPatchMesh() {
        val bitmap = render({ doc ->
            val points = listOf(10, 10, 10, 37, 10, 63, 10, 90, 37, 90, 63, 90, 90, 90, 90, 63, 90, 37, 90, 10, 63, 10, 37, 10)
            val colors = listOf(255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 0, 0)
            val data = listOf(0) + points + colors
            mapOf("Shading" to mapOf("Patch" to stream(doc, ByteArray(data.size) { data[it].toByte() }, mapOf(
                "ShadingType" to 6, "ColorSpace" to "/DeviceRGB", "BitsPerCoordinate" to 8, "BitsPerComponent" to 8, "BitsPerFlag" to 8,
                "Decode" to listOf(0, 255, 0, 255, 0, 1, 0, 1, 0, 1)))))
        }, "/Patch sh")
        // A flag-0 patch reads 12 boundary points, then four corner colours. Control points at
        // about the thirds keep the edges straight, and (5, 50) lies outside.
        assertEquals("RGBRW", bitmap.row(13 to 13, 13 to 87, 87 to 87, 87 to 13, 5 to 50))
    }

    @Test
    fun functionBasedShading() {
        val bitmap = render({ doc ->
            val leftRedRightBlue = stream(doc, "{ pop 0.5 gt { 0 0 1 } { 1 0 0 } ifelse }".toByteArray(),
                mapOf("FunctionType" to 4, "Domain" to listOf(0, 1, 0, 1), "Range" to listOf(0, 1, 0, 1, 0, 1)))
            mapOf("Shading" to mapOf("F" to mapOf("ShadingType" to 1, "ColorSpace" to "/DeviceRGB", "Domain" to listOf(0, 1, 0, 1),
                "Matrix" to listOf(80, 0, 0, 80, 10, 10), "Function" to leftRedRightBlue)))
        }, "/F sh")
        // The function pops y and tests x > 0.5. Matrix maps domain 0 to 1 onto page 10 to 90, so
        // x 20 is 0.125 (red) and x 80 is 0.875 (blue). x 5 falls outside the domain and is not
        // painted.
        assertEquals("RBW", bitmap.row(20 to 50, 80 to 50, 5 to 50))
    }
}
