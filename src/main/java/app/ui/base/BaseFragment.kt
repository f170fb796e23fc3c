/*
 * Base fragment giving access to the App, the hosting MainActivity and a back-press hook.
 */
package app.ui.base

import androidx.fragment.app.Fragment
import com.evsavik.App
import com.evsavik.ui.MainActivity

open class BaseFragment: Fragment() {
    val app: App get() { return requireContext().applicationContext as App }
    val mainActivity: MainActivity get() { return activity as MainActivity }

    protected fun showMessage(msgId: Int) {
        // getString needs an attached fragment, so messages are dropped when detached.
        if (isAdded) {
            val msgStr = getString(msgId)
            app.showToast(msgStr)
        }
    }

    open fun handleBackPress() {}
}
