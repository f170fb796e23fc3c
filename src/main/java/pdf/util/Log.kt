/*
 * Sends engine messages to android.util.Log at warn, error, verbose or debug level under one tag.
 * It also gathers small static helpers, reachable from Java through JvmStatic, for throwable
 * messages, bit flags, unsigned bytes and android.graphics.Path geometry.
 */
package pdf.util

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import app.storage.messageOrClassName
import pdfcontent.PdfRect

/**
 * The engine's log (android.util.Log under the tag "Pdf") and the small helpers its callers share.
 */
object Log {
    private const val TAG = "Pdf"

    @JvmStatic
    fun warn(message: String) {
        android.util.Log.w(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        android.util.Log.e(TAG, message)
    }

    @JvmStatic
    fun trace(message: String) {
        android.util.Log.v(TAG, message)
    }

    // The message is built only when debug output is on.
    @JvmStatic
    fun debug(message: () -> String) {
        if (android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)) {
            android.util.Log.d(TAG, message())
        }
    }

    @JvmStatic
    fun describe(t: Throwable): String = t.messageOrClassName()

    @JvmStatic
    fun messageOf(t: Throwable): String = describe(t)

    @JvmStatic
    fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != 0

    @JvmStatic
    fun getUnsigned(b: Byte): Int = b.toInt() and 0xff

    @JvmStatic
    fun boundsOf(path: Path): PdfRect {
        val rect = RectF()
        path.computeBounds(rect, true)
        // RectF's top is its smaller y, which becomes the PdfRect origin together with left.
        return PdfRect(rect.left, rect.top, rect.width(), rect.height())
    }

    @JvmStatic
    fun moveTo(path: Path, p: PointF) {
        path.moveTo(p.x, p.y)
    }

    @JvmStatic
    fun lineTo(path: Path, p: PointF) {
        path.lineTo(p.x, p.y)
    }

    // Combines the paths with op, in list order; an empty list gives an empty path.
    @JvmStatic
    fun combine(paths: List<Path>, op: Path.Op): Path {
        val result = Path()
        // The first path is copied in with set and each later one is merged into result, so the
        // input paths stay unchanged.
        paths.forEachIndexed { i, p ->
            if (i == 0) result.set(p) else result.op(p, op)
        }
        return result
    }
}
