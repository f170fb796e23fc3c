/*
 * Renders small PDFs built in memory with PDFBox and checks single pixels of the result. Each test
 * hands a builder to pdf, which gives it a fresh PDDocument and returns the saved bytes. The
 * builder adds content through page, form and greenSquare. The bytes go to render, and at or px
 * reads back one pixel as a colour letter. The asserts join several probes into one string, so a
 * single failure shows them all. at takes page coordinates with y counted up from the bottom:
 * at(15, 85) reads the inline image that the first test places at y 75..95.
 */
package app.pdf

import org.apache.pdfbox.cos.COSArray
import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.cos.COSFloat
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.PDResources
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.color.PDColor
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB
import org.apache.pdfbox.pdmodel.PDFormContentStream
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject
import org.apache.pdfbox.pdmodel.common.PDStream
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentMembershipDictionary
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary
import org.apache.pdfbox.util.Matrix
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pdf.PdfPages.at
import pdf.PdfPages.px
import pdf.PdfPages.render
import java.io.ByteArrayOutputStream

/** Pages written with PDFBox, drawn by the renderer at 1 pixel per unit; pixels read back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class ContentStreamRendererTest {

    /**
     * The builder runs inside use, so the document is closed only after it has been saved, and
     * whatever the builder adds must be finished before it returns.
     */
    private fun pdf(build: (PDDocument) -> Unit): ByteArray = PDDocument().use { doc ->
        build(doc)
        ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
    }

    /**
     * Every page is 100 by 100 units, a 100-pixel square at one pixel per unit. use closes the
     * content stream before the page is returned, so edits made to the returned page come after
     * its stream is complete.
     */
    private fun PDDocument.page(content: PDPageContentStream.(PDPage) -> Unit): PDPage {
        val page = PDPage(PDRectangle(100f, 100f))
        addPage(page)
        PDPageContentStream(this, page).use { it.content(page) }
        return page
    }

    /**
     * Each form gets its own empty resources and the given bounding box, and its content is
     * written and closed before the form is returned.
     */
    private fun form(doc: PDDocument, bbox: PDRectangle, content: PDFormContentStream.() -> Unit) =
        PDFormXObject(doc).apply {
            setBBox(bbox)
            resources = PDResources()
            PDFormContentStream(this).use { it.content() }
        }

    /**
     * Gives the form /Group with /S /Transparency and returns the same form so the call can be
     * chained.
     */
    private fun PDFormXObject.asGroup() = apply {
        cosObject.setItem(COSName.GROUP, COSDictionary().apply { setItem(COSName.S, COSName.TRANSPARENCY) })
    }

    /**
     * Builds a PDF number array, used here for a form's /Matrix.
     */
    private fun floats(vararg v: Float) = COSArray().apply { v.forEach { add(COSFloat(it)) } }

    /**
     * The appearance box is 10 by 10, so a larger /Rect makes the renderer scale it to fit: a 30
     * by 30 Rect triples it.
     */
    private fun greenSquare(doc: PDDocument, rect: PDRectangle) = PDAnnotationSquare().apply {
        rectangle = rect
        appearance = PDAppearanceDictionary().apply {
            setNormalAppearance(PDAppearanceStream(doc).apply {
                setBBox(PDRectangle(10f, 10f))
                resources = PDResources()
                PDFormContentStream(this).use {
                    it.setNonStrokingColor(0f, 1f, 0f)
                    it.addRect(0f, 0f, 10f, 10f)
                    it.fill()
                }
            })
        }
    }

    @Test
    fun pathsFillsStrokesDashesClipsAndInlineImages() {
        val bitmap = render(pdf { doc ->
            doc.page {
                // Red covers x 10..40, y 10..40 and is probed at (25, 25).
                setNonStrokingColor(1f, 0f, 0f)
                addRect(10f, 10f, 30f, 30f)
                fill()
                saveGraphicsState()
                // The clip keeps x 50..70, y 10..30 until the matching restore.
                addRect(50f, 10f, 20f, 20f)
                clip()
                setNonStrokingColor(0f, 1f, 0f)
                // Of this green fill only x 50..70 survives the clip, so (45, 20) stays white and
                // (60, 20) is green.
                addRect(40f, 0f, 60f, 60f)
                fill()
                // a clip added after that fill narrows the same state's clip
                addRect(50f, 10f, 5f, 20f)
                clip()
                // The blue fill is cut to the intersection, x 50..55, and shows at (52, 20), while
                // (75, 20) beyond both clips stays white.
                setNonStrokingColor(0f, 0f, 1f)
                addRect(40f, 0f, 60f, 60f)
                fill()
                // Restoring drops both clips, so the drawing after it is unclipped.
                restoreGraphicsState()
                // clipped to nothing: draws nothing
                saveGraphicsState()
                addRect(0f, 0f, 0f, 0f)
                clip()
                addRect(80f, 80f, 15f, 15f)
                fill()
                restoreGraphicsState()
                setStrokingColor(0f, 0f, 1f)
                setLineWidth(4f)
                // Dashes of 10 on and 10 off from phase 0 along y 60 are on over x 0..10 and
                // 20..30 and off over 10..20, which matches the probes at x 5, 15 and 25.
                setLineDashPattern(floatArrayOf(10f, 10f), 0f)
                moveTo(0f, 60f)
                lineTo(100f, 60f)
                stroke()
                // at ten times the scale, phase 0.5 starts the dashes 5 pixels in: off 5..15, on 15..25
                saveGraphicsState()
                // Scaling by 10 also scales the width and the dashes: 0.4 becomes 4 pixels, each
                // 1-unit dash becomes 10 pixels, and y 5 lands on row 50.
                transform(Matrix.getScaleInstance(10f, 10f))
                setLineWidth(0.4f)
                setLineDashPattern(floatArrayOf(1f, 1f), 0.5f)
                moveTo(0f, 5f)
                lineTo(10f, 5f)
                stroke()
                restoreGraphicsState()
            }.apply {
                // a second content stream: an inline image (its data ends at " EI"), then a fill
                val inline = PDStream(doc).apply {
                    createOutputStream().use {
                        // cm maps the image's unit square to x 5..25, y 75..95, where it is probed
                        // at (15, 85). q and Q keep that matrix away from the fill that follows.
                        it.write("q 20 0 0 20 5 75 cm BI /W 1 /H 1 /CS /RGB /BPC 8 ID ".toByteArray() + byteArrayOf(0, -1, 0))
                        // The fill after EI covers x 30..40, y 75..85 and is probed at (35, 80),
                        // so it shows that parsing resumed after the image data.
                        it.write(" EI Q 0 0 1 rg 30 75 10 10 re f".toByteArray())
                    }
                }
                // The page's own stream is read back from /Contents and kept first, so the
                // renderer has to draw both streams in order.
                setContents(listOf(PDStream(cosObject.getCOSStream(COSName.CONTENTS)), inline))
            }
        })
        assertEquals("G B", "${bitmap.at(15, 85)} ${bitmap.at(35, 80)}")
        assertEquals("R W B G W", "${bitmap.at(25, 25)} ${bitmap.at(45, 20)} ${bitmap.at(52, 20)} ${bitmap.at(60, 20)} ${bitmap.at(75, 20)}")
        assertEquals('W', bitmap.at(88, 88))
        assertEquals("B W B", "${bitmap.at(5, 60)} ${bitmap.at(15, 60)} ${bitmap.at(25, 60)}")
        assertEquals("W B", "${bitmap.at(7, 50)} ${bitmap.at(17, 50)}")
    }

    @Test
    fun formXObjectAndTransparencyGroups() {
        val bitmap = render(pdf { doc ->
            val plain = form(doc, PDRectangle(10f, 10f)) {
                // Translated by (10, 60), this 10 by 10 black form covers x 10..20, y 60..70, so
                // (15, 65) is black and (25, 65) is white.
                setNonStrokingColor(0f, 0f, 0f)
                addRect(0f, 0f, 10f, 10f)
                fill()
            }
            // a group that takes its fill colour from the caller, placed by /Matrix then the CTM
            val group = form(doc, PDRectangle(20f, 20f)) {
                // No colour is set inside the form, so the fill takes the blue the caller set
                // before drawForm.
                addRect(0f, 0f, 20f, 20f)
                fill()
            }
            // /Matrix shifts form space 5 units right before the CTM applies.
            group.cosObject.setItem(COSName.MATRIX, floats(1f, 0f, 0f, 1f, 5f, 0f))
            group.asGroup()
            doc.page {
                saveGraphicsState()
                transform(org.apache.pdfbox.util.Matrix(1f, 0f, 0f, 1f, 10f, 60f))
                drawForm(plain)
                restoreGraphicsState()
                saveGraphicsState()
                setNonStrokingColor(0f, 0f, 1f)
                // Scale 2 and then translate (50, 10): form x 5..25 becomes 60..100 and form y
                // 0..20 becomes 10..50.
                transform(org.apache.pdfbox.util.Matrix(2f, 0f, 0f, 2f, 50f, 10f))
                drawForm(group)
                restoreGraphicsState()
            }
        })
        assertEquals("K W", "${bitmap.at(15, 65)} ${bitmap.at(25, 65)}")
        // the group covers x 60..100 (form matrix first, then the CTM), in the inherited blue
        assertEquals("W B", "${bitmap.at(57, 30)} ${bitmap.at(97, 30)}")
    }

    @Test
    fun softMaskOnGroup() {
        val bitmap = render(pdf { doc ->
            val group = form(doc, PDRectangle(100f, 50f)) {
                // Red fills the group's whole box, x 0..100, y 0..50.
                setNonStrokingColor(1f, 0f, 0f)
                addRect(0f, 0f, 100f, 50f)
                fill()
            }
            group.asGroup()
            // the mask is white on the left half only
            val mask = form(doc, PDRectangle(100f, 100f)) {
                // Gray 1 is white, and in a luminosity mask white lets the content through.
                setNonStrokingColor(1f)
                addRect(0f, 0f, 50f, 100f)
                fill()
            }
            mask.asGroup()
            // Luminosity mask from the mask group: content shows where the mask was painted white
            // and is hidden where nothing was painted, so colour stays only for x below 50.
            val gs = PDExtendedGraphicsState()
            gs.cosObject.setItem(COSName.SMASK, COSDictionary().apply {
                setItem(COSName.TYPE, COSName.MASK)
                setItem(COSName.S, COSName.LUMINOSITY)
                setItem(COSName.G, mask)
            })
            // one red pixel, drawn over the top half under the same mask
            val pixel = doc.document.createCOSStream().apply {
                // The image is written raw with no filter, as a one-by-one 8-bit RGB image.
                mapOf("Type" to "XObject", "Subtype" to "Image", "ColorSpace" to "DeviceRGB").forEach { (k, v) ->
                    setItem(k, COSName.getPDFName(v))
                }
                setInt(COSName.WIDTH, 1)
                setInt(COSName.HEIGHT, 1)
                setInt(COSName.BITS_PER_COMPONENT, 8)
                createRawOutputStream().use { it.write(byteArrayOf(-1, 0, 0)) }
            }
            doc.page {
                // The mask stays in the graphics state for both the form and the image drawn after
                // it, so both halves are cut at x 50.
                setGraphicsStateParameters(gs)
                drawForm(group)
                // The one pixel is stretched over x 0..100, y 50..100, the half probed at y 75.
                drawImage(PDImageXObject(PDStream(pixel), null), 0f, 50f, 100f, 50f)
            }
        })
        assertEquals("R W", "${bitmap.at(25, 25)} ${bitmap.at(75, 25)}")
        assertEquals("R W", "${bitmap.at(25, 75)} ${bitmap.at(75, 75)}")
    }

    @Test
    fun hiddenOptionalContentLeftOut() {
        val bitmap = render(pdf { doc ->
            val hidden = PDOptionalContentGroup("hidden")
            val shown = PDOptionalContentGroup("shown")
            // The catalog switches the hidden group off, and shown stays on.
            doc.documentCatalog.ocProperties = PDOptionalContentProperties().apply {
                addGroup(hidden)
                addGroup(shown)
                setGroupEnabled(hidden, false)
            }
            doc.page {
                // Red on the left half belongs to the off group, so (25, 25) stays white.
                beginMarkedContent(COSName.OC, hidden)
                setNonStrokingColor(1f, 0f, 0f)
                addRect(0f, 0f, 50f, 100f)
                fill()
                endMarkedContent()
                // Green at x 50..100, y 0..50 belongs to the on group and shows at (75, 25).
                beginMarkedContent(COSName.OC, shown)
                setNonStrokingColor(0f, 1f, 0f)
                addRect(50f, 0f, 50f, 50f)
                fill()
                endMarkedContent()
                // memberships of both groups: AnyOn shows, AllOn hides
                for ((policy, x) in listOf(COSName.ANY_ON to 50f, COSName.ALL_ON to 75f)) {
                    beginMarkedContent(COSName.OC, PDOptionalContentMembershipDictionary().apply {
                        setOCGs(listOf(hidden, shown))
                        visibilityPolicy = policy
                    })
                    setNonStrokingColor(0f, 0f, 1f)
                    addRect(x, 50f, 25f, 50f)
                    fill()
                    endMarkedContent()
                }
            }
        })
        assertEquals("W G", "${bitmap.at(25, 25)} ${bitmap.at(75, 25)}")
        assertEquals("B W", "${bitmap.at(60, 75)} ${bitmap.at(90, 75)}")
    }

    @Test
    fun annotationAppearancesGivenAndWritten() {
        val bitmap = render(pdf { doc ->
            val page = doc.page { }
            // no appearance stream: written from /C, /IC and /BS
            val written = PDAnnotationSquare().apply {
                rectangle = PDRectangle(10f, 10f, 40f, 40f)
                color = PDColor(floatArrayOf(0f, 0f, 1f), PDDeviceRGB.INSTANCE)
                interiorColor = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
                // The 6-wide border in /C blue stays inside the Rect x 10..50 around the red /IC
                // interior, so x 12 is border, x 30 is interior and x 5 stays white.
                borderStyle = PDBorderStyleDictionary().apply { width = 6f }
            }
            // given appearance, with a box fitted to /Rect
            val given = greenSquare(doc, PDRectangle(60f, 60f, 30f, 30f))
            // The given 10 by 10 appearance is stretched over 60..90, so (88, 88) near the far
            // corner is green only if the box is scaled, and (55, 75) lies outside it.
            page.annotations = listOf(written, given)
        })
        assertEquals("B R W", "${bitmap.at(12, 30)} ${bitmap.at(30, 30)} ${bitmap.at(5, 30)}")
        assertEquals("G W", "${bitmap.at(88, 88)} ${bitmap.at(55, 75)}")
    }

    @Test
    fun rotatedPageWithNoRotateAnnotation() {
        val bitmap = render(pdf { doc ->
            val page = doc.page {
                setNonStrokingColor(1f, 0f, 0f)
                addRect(0f, 0f, 20f, 20f)
                fill()
            }
            // The box shrinks to 100 by 50 after the content is written, and the red square at
            // 0..20 still fits.
            page.mediaBox = PDRectangle(100f, 50f)
            // With /Rotate 90 the bitmap swaps its sides to 50 wide and 100 high. Page (10, 10) is
            // red, and page (90, 10) lies past the square.
            page.rotation = 90
            // NoRotate keeps it upright: turned back about its top left corner (60, 30)
            page.annotations = listOf(greenSquare(doc, PDRectangle(60f, 10f, 20f, 20f)).apply { isNoRotate = true })
        })
        assertEquals("50 x 100", "${bitmap.width} x ${bitmap.height}")
        // turned clockwise: page (x, y) shows at pixel (y, x)
        assertEquals("R W", "${bitmap.px(10, 10)} ${bitmap.px(10, 90)}")
        // Turning the box x 60..80, y 10..30 back a quarter turn about (60, 30) moves it to x
        // 60..80, y 30..50. So pixel (40, 70), which is page (70, 40), is green, and pixel (20,
        // 70), page (70, 20) where the box would sit unturned, is white.
        assertEquals("G W", "${bitmap.px(40, 70)} ${bitmap.px(20, 70)}")
    }
}
