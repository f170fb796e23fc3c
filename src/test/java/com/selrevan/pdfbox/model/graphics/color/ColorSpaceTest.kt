/*
 * Renders small 100-unit pages through pdf.PdfPages.render, which takes a builder for the page
 * resources and a content stream, and reads pixels back with row, one letter per point. Each test
 * lays out its fills and images in separate regions, so one assertion covers several colour spaces
 * at once.
 */
package com.selrevan.pdfbox.model.graphics.color

import pdf.PdfPages.image
import pdf.PdfPages.render
import pdf.PdfPages.row
import pdf.PdfPages.stream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Fills and images in the device and CIE-based colour spaces, seen in the page's pixels. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class ColorSpaceTest {
    @Test
    fun deviceCmykFillsAndImage() {
        val bitmap = render({ doc ->
            val cmyk = byteArrayOf(0, -1, -1, 0, -1, 0, 0, 0)
            mapOf("XObject" to mapOf("Cmyk" to image(doc, 2, 1, cmyk, "ColorSpace" to "/DeviceCMYK", "BitsPerComponent" to 8)))
        }, "0 1 1 0 k 0 0 50 50 re f 1 0 0 0 k 50 0 50 50 re f 0 0 0 1 k 0 50 50 50 re f q 50 0 0 50 50 50 cm /Cmyk Do Q")
        // Red, cyan and black fills cover three 50-unit squares. The image, scaled into the fourth
        // square, puts red at x 60 and cyan at x 90.
        assertEquals("RCKRC", bitmap.row(25 to 25, 75 to 25, 25 to 75, 60 to 75, 90 to 75))
    }

    @Test
    fun calGrayImageIccBasedAndLabFills() {
        // Red covers the page first. The CalGray image, with samples 255 and 0, is stretched over
        // y 0 to 50 at 100 wide, giving white and then black.
        val bitmap = render({ doc ->
            val calGray = listOf("/CalGray", mapOf("WhitePoint" to listOf(0.9505f, 1, 1.089f)))
            // The three-component profile stream is 16 zero bytes; a fill of 0 0 1 in this space
            // is still expected to read blue.
            mapOf("ColorSpace" to mapOf("Icc" to listOf("/ICCBased", stream(doc, ByteArray(16), mapOf("N" to 3))),
                "Lab" to listOf("/Lab", mapOf("WhitePoint" to listOf(0.9505f, 1, 1.089f)))),
                "XObject" to mapOf("Cal" to image(doc, 2, 1, byteArrayOf(-1, 0), "ColorSpace" to calGray, "BitsPerComponent" to 8)))
        }, "1 0 0 rg 0 0 100 100 re f q 100 0 0 50 0 0 cm /Cal Do Q /Icc cs 0 0 1 sc 0 50 50 50 re f " +
            "/Lab cs 87.7 -86.2 83.2 sc 50 50 50 50 re f")
        // L* 87.7, a* -86.2, b* 83.2 is sRGB green
        assertEquals("WKBG", bitmap.row(25 to 25, 75 to 25, 25 to 75, 75 to 75))
    }

    @Test
    fun deviceNWithSeparationColorants() {
        fun separation(name: String, c1: List<Int>) = listOf("/Separation", "/$name", "/DeviceRGB",
            mapOf("FunctionType" to 2, "Domain" to listOf(0, 1), "C0" to listOf(1, 1, 1), "C1" to c1, "N" to 1))
        val bitmap = render({ doc ->
            val alternate = stream(doc, "{ pop pop 0 1 0 }".toByteArray(), mapOf("FunctionType" to 4, "Domain" to listOf(0, 1, 0, 1), "Range" to listOf(0, 1, 0, 1, 0, 1)))
            // Each colorant is a Separation from white to its own colour, A red and B blue, while
            // the DeviceN alternate function always returns green.
            mapOf("ColorSpace" to mapOf("N" to listOf("/DeviceN", listOf("/A", "/B"), "/DeviceRGB", alternate,
                mapOf("Colorants" to mapOf("A" to separation("A", listOf(1, 0, 0)), "B" to separation("B", listOf(0, 0, 1)))))))
        }, "/N cs 1 0 scn 0 0 30 100 re f 0 1 scn 30 0 30 100 re f 1 1 scn 60 0 40 100 re f")
        // Tints 1 0 and 0 1 give red and blue. Both at 1 give black, which is red times blue
        // channel by channel, and no stripe shows the alternate's green.
        assertEquals("RBK", bitmap.row(15 to 50, 45 to 50, 80 to 50))
    }
}
