/*
 * Checks that openPdfRender opens a one-page file both from a plain file and from a content URI,
 * and reports and draws a rotated page upright. The shared file has a 200 x 100 MediaBox with
 * /Rotate 90, so both tests expect the size 100 x 200. The URI case serves the same bytes through
 * a Robolectric content provider.
 */
package pdf

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import app.storage.ContentUriSource
import app.storage.FileSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pdf.PdfPages.classic
import pdf.PdfPages.file
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfRenderTest {
    private val context get() = RuntimeEnvironment.getApplication()

    // The left half of a 200 x 100 page is blue; the page is turned a quarter clockwise.
    private val rotated = classic(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Rotate 90 /Contents 4 0 R >>",
        "<< /Length 24 >>\nstream\n0 0 1 rg 0 0 100 100 re f\nendstream",
    ).toByteArray()

    @Test
    fun fileOpensAndRotatedPageRenders() {
        openPdfRender(context, FileSource(file(rotated)), "").use { render ->
            assertEquals(1, render.pageCount())
            val page = render.page(0)
            assertEquals(Size(100, 200), page.size)
            // The page is 100 x 200, so width limits the fit: a scale of 50 / 100 = 0.5 gives 50 x
            // 100, well inside the 1000 height.
            val fit = page.fitSize(Size(50, 1000))
            assertEquals(Size(50, 100), fit)
            val bitmap = Bitmap.createBitmap(fit.width, fit.height, Bitmap.Config.ARGB_8888)
            page.render(bitmap)
            // The page's left edge is now at the top.
            assertEquals(Color.BLUE, bitmap.getPixel(25, 25))
            assertEquals(Color.WHITE, bitmap.getPixel(25, 75))
        }
    }

    /**
     * Only query carries data. It returns one row whose _size is null, so this open succeeds with
     * no known length.
     */
    class Provider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        // The provider doesn't know the size.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_size")).apply { addRow(arrayOf<Any?>(null)) }
    }

    @Test
    fun contentUriOpens() {
        val uri = Uri.parse("content://test.pdfs/doc.pdf")
        Robolectric.setupContentProvider(Provider::class.java, "test.pdfs")
        // Bytes are tied to this exact URI, and the supplier builds a new stream each time it is
        // called.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(rotated) }
        val source = ContentUriSource(context.contentResolver, uri)
        openPdfRender(context, source, "").use { assertEquals(Size(100, 200), it.page(0).size) }
    }
}
