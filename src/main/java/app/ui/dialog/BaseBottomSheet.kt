/*
 * Dialog fragment base that, on every start, sizes its window to 85% of the screen width, with
 * height wrapping content.
 */
package app.ui.dialog

import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

abstract class BaseBottomSheet: DialogFragment() {
    override fun onStart() {
        super.onStart()
        setDialogWidth()
    }

    fun setDialogWidth() {
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.85).toInt()

        lifecycleScope.launch {
            // yield lets work already queued on the main thread run before setLayout. Example:
            // 1080 px wide gives 918.
            yield()
            dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
