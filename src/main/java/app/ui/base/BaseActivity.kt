package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.prefs.Preferences
import app.res.ViewIds
import app.ui.dialog.RateDialog
import com.evsavik.App
import com.evsavik.ui.SplashActivity

abstract class BaseActivity: AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var app: App
        private set
    private var adShown = false

    /**
     * Lets subclasses reset the alternation so the next resume shows or skips the ad.
     */
    protected fun setAdShown(value: Boolean) {
        adShown = value
    }

    fun showKeyboard(editText: EditText) {
        val r = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        r.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showRateDialog() {
        val dlg = RateDialog()
        dlg.show(supportFragmentManager, "RateDialog")
    }

    protected fun showMessage(s: String) {
        app.showToast(s)
    }

    override fun onBackPressed() {
        // The first fragment is on the back stack too, so at one entry back finishes the activity
        // instead of popping to an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
            // Read after the pop, so handleBackPress goes to the fragment now showing, not the one
            // just removed.
            val f =  currentFragment
            if (f is BaseFragment)
                f.handleBackPress()
            return
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = application as App
    }

    override fun onResume() {
        super.onResume()
        // Every other resume shows the app-open ad, never on the splash screen
        if (!app.isAppOpenEnabled && this !is SplashActivity) {
            if (!adShown) {
                app.showAppOpenAd(this)
                adShown = true
            } else {
                adShown = false
            }
        }
    }

    protected fun addFragment(fragment: Fragment, args: Bundle? = null) {
        if (args != null) {
            fragment.arguments = args
        }
        val tag = fragment.javaClass.simpleName
        // Compared by simple class name, so a fragment of the class already shown is never added
        // twice; an empty container gives "" and always adds.
        val s = currentFragment?.javaClass?.simpleName ?: ""
        if (s != tag) {
            val fm = supportFragmentManager
            fm.beginTransaction().add(ViewIds.fragmentContainer, fragment).addToBackStack(null).commit()
        }
    }

    protected val currentFragment: Fragment?
        get() {
            val fm = supportFragmentManager
            return fm.findFragmentById(ViewIds.fragmentContainer)
        }

    val settings: Preferences get() { return app.getPrefManager() }

    /**
     * Same guard as addFragment, but it swaps out the current fragment; it is back-stacked, so
     * back restores it.
     */
    protected fun replaceFragment(fragment: Fragment, args: Bundle? = null) {
        if (args != null) {
            fragment.arguments = args
        }
        val tag = fragment.javaClass.simpleName
        val s = currentFragment?.javaClass?.simpleName ?: ""
        if (s != tag) {
            supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, fragment).addToBackStack(null).commit()
        }
    }
}
