/*
 * Plugs into Glide as a File to Bitmap decoder. Glide calls handles first, then decode. decode
 * opens the file through openPdfFile, renders page 0 into a new bitmap and returns it as a
 * BitmapResource backed by Glide's pool.
 */
package ui.home.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import app.storage.FileSource
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.request.target.Target
import java.io.File
import pdf.PdfRender
import pdf.openPdfRender

/**
 * Glide has no PDF decoder: this one draws a PDF's first page, through the app's engine, as the
 * row's thumbnail. A file the engine can't open (or one with a password) gives none.
 */
class PdfThumbnailDecoder(private val context: Context) : ResourceDecoder<File, Bitmap> {
    /**
     * Decides by file name alone and ignores case: "a.PDF" qualifies, but a PDF saved without the
     * suffix does not.
     */
    override fun handles(source: File, options: Options) = source.name.endsWith(".pdf", ignoreCase = true)

    override fun decode(source: File, width: Int, height: Int, options: Options): Resource<Bitmap>? {
        // Any exception while opening returns null, so this decoder gives no thumbnail for that
        // file.
        val render = try { openPdfFile(context, source) } catch (e: Exception) { return null }
        // use closes the render, and with it the file source, after rendering or when rendering
        // throws.
        return render.use {
            val page = it.page(0)
            // Target.SIZE_ORIGINAL in either dimension asks for the page's own size; otherwise the
            // requested box is passed to fitSize.
            val target = if (width == Target.SIZE_ORIGINAL || height == Target.SIZE_ORIGINAL) page.size else Size(width, height)
            val size = page.fitSize(target)
            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            page.render(bitmap)
            // Passing Glide's bitmap pool lets Glide reuse the bitmap once the resource is
            // recycled.
            BitmapResource(bitmap, Glide.get(context).bitmapPool)
        }
    }
}

/** Opens a PDF file through the engine (no password): the render closes the source; a failed open closes it here. */
fun openPdfFile(context: Context, file: File): PdfRender {
    val source = FileSource(file)
    return try { openPdfRender(context, source, "") } catch (e: Exception) { source.close(); throw e }
}
