/*
 * Through @JvmStatic, gives Java callers a static ThemeUtils.resolveColor that forwards to
 * ContextCompat.getColor.
 */
package util

import android.content.Context
import androidx.core.content.ContextCompat

object ThemeUtils {
    /** The colour of a colour resource, for the context's theme. */
    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
