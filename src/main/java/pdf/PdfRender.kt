/*
 * Opens a document through the app's PdfDocument and shows its pages in their displayed
 * orientation. openPdfRender wraps the source in a DataSource and passes the password on. Every
 * Page shares the one document. A Page normalizes /Rotate, works out the shown size, and draws by
 * scaling and turning the canvas before handing it to ContentStreamRenderer.
 */
package pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Size
import app.pdf.ContentStreamRenderer
import app.pdf.DataSource
import app.pdf.PdfDocument
import app.pdf.RenderTarget
import pdfcontent.PageCache
import pdfcontent.PdfPage
import java.io.Closeable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Opens a document for viewing. Throws PasswordException when the password doesn't open it; the
 * source is left open on failure, for the caller to retry with it or close it.
 */
@Throws(PasswordException::class)
fun openPdfRender(context: Context, source: PdfSource, password: String): PdfRender =
    PdfRender(PdfDocument(context, DataSource(source), password))

/** A document's pages, drawn by the app's renderer. Closing it closes the source. */
class PdfRender(private val document: PdfDocument) : Closeable {

    fun pageCount(): Int = document.pageCount

    fun page(index: Int): Page = Page(document.getPage(index))

    override fun close() = document.close()

    inner class Page(private val page: PdfPage) {
        private val cropBox = page.cropBox
        // Brings /Rotate into 0..359, so -90 becomes 270 and 450 becomes 90.
        private val rotation = ((page.rotation % 360) + 360) % 360
        private val turned = rotation == 90 || rotation == 270
        private val shownWidth = if (turned) cropBox.height else cropBox.width
        private val shownHeight = if (turned) cropBox.width else cropBox.height

        /** The page's size in points as shown: the crop box, turned by /Rotate. */
        val size = Size(max(1, shownWidth.roundToInt()), max(1, shownHeight.roundToInt()))

        /** The largest size with the page's aspect that fits into target, at least 1 x 1. */
        fun fitSize(target: Size): Size {
            // Takes the smaller of the two scales so that both sides fit: a 600 x 800 page in 300
            // x 300 scales by 0.375 to 225 x 300.
            val scale = min(target.width.toFloat() / size.width, target.height.toFloat() / size.height)
            return Size(max(1, (size.width * scale).roundToInt()), max(1, (size.height * scale).roundToInt()))
        }

        /** Draws the page over the whole bitmap, on white. */
        fun render(bitmap: Bitmap) {
            bitmap.eraseColor(Color.WHITE)
            val canvas = Canvas(bitmap)
            // res is pixels per point across and is also given to the renderer. The vertical scale
            // is computed on its own, so a bitmap with a different aspect stretches the page.
            val res = bitmap.width / shownWidth
            canvas.scale(res, bitmap.height / shownHeight)
            // /Rotate turns the page clockwise; the renderer draws it upright in points.
            when (rotation) {
                // The translation moves the origin so that, after the clockwise turn, the page
                // lands inside the bitmap: at 90 degrees the crop box height becomes the shown
                // width.
                90 -> canvas.translate(cropBox.height, 0f)
                180 -> canvas.translate(cropBox.width, cropBox.height)
                270 -> canvas.translate(0f, cropBox.width)
            }
            canvas.rotate(rotation.toFloat())
            ContentStreamRenderer(
                document, page, RenderTarget.VIEW, canvas, res, 0, PageCache(), cropBox, page.resources, true
            ).renderPage()
        }
    }
}
