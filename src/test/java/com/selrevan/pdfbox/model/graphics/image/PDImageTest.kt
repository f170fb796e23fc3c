/*
 * Checks how image XObjects and inline images come out on a rendered page. It covers JPEG and
 * Flate data, bit depths from 1 to 16, Decode arrays, soft, stencil and colour-key masks, and
 * indexed and Separation colour spaces. draw places each named image in its own 80 by 20 band over
 * a red background, with green as the fill colour. samples reads the left and right sample of
 * every band, so each expected string has two letters per image, in draw order.
 */
package com.selrevan.pdfbox.model.graphics.image

import pdf.PdfPages.image
import pdf.PdfPages.render
import pdf.PdfPages.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Images drawn on a page, seen in its pixels: each image is two samples wide, one high. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PDImageTest {
    /**
     * Lets samples be written as 0 to 255; toByte keeps the low eight bits, so 255 becomes -1.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    // Red background, then each image at (10, y) sized 80 x 20: samples at x = 30 and x = 70.
    private fun draw(vararg names: String) = "1 0 0 rg 0 0 100 100 re f\n0 1 0 rg\n" +
        names.mapIndexed { i, name -> "q 80 0 0 20 10 ${5 + 25 * i} cm /$name Do Q" }.joinToString("\n")

    /**
     * Band i is read at y 15 + 25 i, its middle: band 2 spans y 55 to 75 and is read at 65.
     */
    private fun samples(bitmap: android.graphics.Bitmap, count: Int) =
        (0 until count).joinToString(" ") { bitmap.row(30 to 15 + 25 * it, 70 to 15 + 25 * it) }

    // w x h samples, blue on the left half and green on the right: a JPEG, or 8-bit RGB.
    private fun halves(w: Int, h: Int, jpeg: Boolean): ByteArray {
        // Columns with x < w / 2 are blue: for w 16, that is columns 0 to 7.
        val picture = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until w) for (y in 0 until h) picture.setRGB(x, y, if (x < w / 2) 0x0000ff else 0x00ff00)
        if (jpeg) return ByteArrayOutputStream().also { ImageIO.write(picture, "jpeg", it) }.toByteArray()
        // Raw bytes come three per pixel, row by row. Index it belongs to pixel it / 3, at x =
        // pixel % w and y = pixel / w, and channel it % 3 shifts by 16, 8 or 0 to take red, green
        // or blue. With w 160, index 5 is the blue byte of pixel 1, which is 0xff.
        return ByteArray(w * h * 3) { (picture.getRGB(it / 3 % w, it / 3 / w) shr (16 - it % 3 * 8)).toByte() }
    }

    @Test
    fun jpegImage() {
        val bitmap = render({ doc ->
            mapOf("XObject" to mapOf("J" to image(doc, 16, 8, halves(16, 8, true), "ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 8, filter = "DCTDecode")))
        }, draw("J"))
        // One band holding the 16 by 8 JPEG: blue on the left, green on the right.
        assertEquals("BG", samples(bitmap, 1))
    }

    @Test
    fun imagesDrawnSmallAreSubsampled() {
        val bitmap = render({ doc ->
            val rgb = mapOf("ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 8).toList().toTypedArray()
            mapOf("XObject" to mapOf("J" to image(doc, 160, 160, halves(160, 160, true), *rgb, filter = "DCTDecode"),
                "Raw" to image(doc, 160, 160, halves(160, 160, false), *rgb)))
        }, "q 20 0 0 20 10 10 cm /J Do Q q 20 0 0 20 60 10 cm /Raw Do Q")
        // Both 160-sample images are drawn 20 units wide, eight samples per unit. Points 4 units
        // either side of each image's middle must still show the colour of their half.
        assertEquals("BGBG", bitmap.row(14 to 20, 26 to 20, 64 to 20, 76 to 20))
    }

    @Test
    fun flateImagesOfOneToSixteenBits() {
        val bitmap = render({ doc ->
            mapOf("XObject" to mapOf(
                "Rgb" to image(doc, 2, 1, bytes(0, 0, 255, 0, 255, 0), "ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 8),
                "Bits" to image(doc, 2, 1, bytes(0x80), "ColorSpace" to "/DeviceGray", "BitsPerComponent" to 1),
                "Decoded" to image(doc, 2, 1, bytes(0x80), "ColorSpace" to "/DeviceGray", "BitsPerComponent" to 1, "Decode" to listOf(1, 0)),
                "Deep" to image(doc, 2, 1, bytes(0, 0, 0, 0, 255, 255, 0, 0, 0, 0, 0, 0), "ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 16)
            ))
        }, draw("Rgb", "Bits", "Decoded", "Deep"))
        // Rgb gives blue then green. The 1-bit byte 0x80 gives samples 1 and 0, white then black,
        // and Decode 1 0 swaps them. In the 16-bit image the first sample's blue is 0xffff and the
        // second sample is all zero, giving blue then black.
        assertEquals("BG WK KW BK", samples(bitmap, 4))
    }

    @Test
    fun softMaskStencilMaskAndColorKey() {
        val bitmap = render({ doc ->
            val blue = bytes(0, 0, 255, 0, 0, 255)
            // 0x40 sets only the second sample's bit. A stencil paints where the bit is 0, in the
            // current fill colour, which draw sets to green.
            val stencil = image(doc, 2, 1, bytes(0x40), "ImageMask" to true)
            mapOf("XObject" to mapOf(
                "Soft" to image(doc, 2, 1, blue, "ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 8,
                    "SMask" to image(doc, 2, 1, bytes(255, 0), "ColorSpace" to "/DeviceGray", "BitsPerComponent" to 8)),
                "Stencil" to stencil,
                "Masked" to image(doc, 2, 1, blue, "ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 8, "Mask" to stencil),
                "Keyed" to image(doc, 2, 1, bytes(0, 0, 255, 0, 255, 0), "ColorSpace" to "/DeviceRGB", "BitsPerComponent" to 8,
                    "Mask" to listOf(0, 0, 250, 255, 0, 0))
            ))
        }, draw("Soft", "Stencil", "Masked", "Keyed"))
        // Soft: the soft mask 255 0 keeps only the left sample. Stencil: green then red. Masked:
        // the stencil keeps the left blue sample. Keyed: the ranges 0 0, 250 255 and 0 0 match the
        // pure green sample, which drops out.
        assertEquals("BR GR BR BR", samples(bitmap, 4))
    }

    @Test
    fun aStencilDrawnAtTwoSizesPaintsItsLeftHalfInEach() {
        // 160 x 160 samples: 0 (painted) on the left half, 1 on the right; drawn 60 and 20 wide
        val stencil = ByteArray(160 * 20) { if (it % 20 < 10) 0 else -1 }
        val bitmap = render({ doc -> mapOf("XObject" to mapOf("S" to image(doc, 160, 160, stencil, "ImageMask" to true))) },
            "0 0 1 rg q 60 0 0 60 0 0 cm /S Do Q q 20 0 0 20 70 70 cm /S Do Q")
        // The blue stencil is drawn 60 wide at the origin and 20 wide at 70,70. Each pair of
        // points reads left and right of that copy's middle: one painted point, one bare page.
        assertEquals("BW BW", "${bitmap.row(15 to 30, 45 to 30)} ${bitmap.row(75 to 80, 85 to 80)}")
    }

    @Test
    fun indexedSeparationAndInlineImages() {
        val bitmap = render({ doc ->
            val lookup = bytes(255, 0, 0, 0, 0, 255)
            mapOf("XObject" to mapOf(
                "Indexed" to image(doc, 2, 1, bytes(1, 0), "ColorSpace" to listOf("/Indexed", "/DeviceRGB", 1, lookup), "BitsPerComponent" to 8),
                "Spot" to image(doc, 2, 1, bytes(255, 0), "BitsPerComponent" to 8, "ColorSpace" to listOf("/Separation", "/Spot", "/DeviceRGB",
                    mapOf("FunctionType" to 2, "Domain" to listOf(0, 1), "C0" to listOf(1, 1, 1), "C1" to listOf(0, 1, 0), "N" to 1)))
            ))
        }, draw("Indexed", "Spot") + "\nq 80 0 0 20 10 55 cm BI /W 2 /H 1 /CS [/I /RGB 1 <ff00000000ff>] /BPC 8 /F /AHx ID 0100> EI Q")
        // Indexed samples 1 0 give blue then red. The Separation tints 255 and 0 run to C1 green
        // and C0 white. The inline image in band 2 uses the same palette with ASCIIHex data 01 00,
        // so blue then red.
        assertEquals("BR GW BR", samples(bitmap, 3))
    }
}
