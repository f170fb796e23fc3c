/*
 * Shared base for the app's activities. onCreate binds app, and everything else reaches it through
 * app, settings and prefs. Each resume may show an app-open ad, alternating through adShown, then
 * makes the activity the purchase listener and refreshes purchases; onPause removes it again.
 * Purchase callbacks record hadPremium and hand the list to a lazily built PurchaseValidator,
 * while onNoPurchases and onTrialAllowed end in the open onPremium hooks that subclasses override.
 * addFragment and replaceFragment stack fragments in ViewIds.fragmentContainer, and back presses
 * pop that stack until one entry is left.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.billing.BillingManager
import app.billing.PurchaseValidator
import app.prefs.Preferences
import app.res.ViewIds
import app.ui.dialog.RateDialog
import com.evsavik.App
import com.evsavik.ui.SplashActivity
import premium.PremiumFragment

abstract class BaseActivity: AppCompatActivity(), BillingManager.BillingListener,
    PurchaseValidator.ValidationListener {
    /**
     * Assigned in onCreate; as a lateinit property, reading it earlier throws.
     */
    lateinit var app: App
        private set
    /**
     * Flips on each qualifying resume; setAdShown lets a subclass preset it so the next resume
     * skips the ad or shows it.
     */
    private var adShown = false
    private var loadingView: ProgressBar? = null
    /**
     * Premium state captured just before each validation, so onNoPurchases can tell whether
     * premium was held until now.
     */
    private var hadPremium = false
    /**
     * Lazy, so it is built on the first purchase callback, after onCreate has set app.
     */
    private val purchaseValidator by lazy { PurchaseValidator(app, settings, this) }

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
        // With two or more entries the top one is popped, and the fragment then found in the
        // container is notified; with one entry the activity finishes instead, so the container is
        // never emptied by back.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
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
        if (!app.isAppOpenEnabled() && this !is SplashActivity) {
            // Example: one resume shows the ad and sets adShown, the next only clears it, the
            // third shows it again.
            if (!adShown) {
                app.showAppOpenAd(this)
                adShown = true
            } else {
                adShown = false
            }
        }
        // The purchases decide premium: replayed here, and reported again when they change.
        app.getPurchaseManager().setListener(this)
        app.getPurchaseManager().refreshPurchases()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with setListener in onResume, so a paused activity stops being the purchase
        // listener.
        app.getPurchaseManager().clearListener()
    }

    override fun onPurchasesLoaded(purchases: List<*>?) {
        hadPremium = app.isPremium()
        // The second argument is false here and true in onPurchasesChanged; both paths record
        // hadPremium first.
        purchaseValidator.validatePurchases(purchases, false)
    }

    override fun onPurchasesChanged(purchases: List<*>?) {
        hadPremium = app.isPremium()
        purchaseValidator.validatePurchases(purchases, true)
    }

    override fun onNoPurchases() {
        // Only a premium held until now is lost.
        if (hadPremium) onPremiumLost()
    }

    override fun onProductsPurchased(productIds: List<*>?) {
        App.logDebug("purchased: $productIds")
    }

    override fun onTrialAllowed() {
        // An allowed trial is handled the same way as gaining premium.
        onPremiumGained()
    }

    /**
     * Empty by default; subclasses override only the hooks they need.
     */
    open fun onPremiumLost() {}

    open fun onPremiumGained() {}

    open fun onPremiumExpired() {}

    fun showPremiumPrompt() {
        addFragment(PremiumFragment())
    }

    /** A spinner over the screen while true. */
    fun setLoading(loading: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content)!!
        // Adds a spinner only if none is shown, so repeated true calls do not stack them; false
        // removes it and clears the field.
        if (loading && loadingView == null) {
            loadingView = ProgressBar(this).also {
                content.addView(it, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        } else if (!loading) {
            loadingView?.let { content.removeView(it) }
            loadingView = null
        }
    }

    protected fun addFragment(fragment: Fragment, args: Bundle? = null) {
        if (args != null) {
            fragment.arguments = args
        }
        // Duplicates are judged by simple class name: a second PremiumFragment while one is on top
        // is dropped, even though args were already set on it.
        val tag = fragment.javaClass.simpleName
        val s = currentFragment?.javaClass?.simpleName ?: ""
        if (s != tag) {
            val fm = supportFragmentManager
            // add keeps the previous fragment under the new one, and each call pushes one
            // back-stack entry for onBackPressed to pop.
            fm.beginTransaction().add(ViewIds.fragmentContainer, fragment).addToBackStack(null).commit()
        }
    }

    protected val currentFragment: Fragment?
        get() {
            val fm = supportFragmentManager
            // Returns the fragment most recently added or shown in the container.
            return fm.findFragmentById(ViewIds.fragmentContainer)
        }

    val settings: Preferences get() { return app.prefManager }

    val prefs: Preferences get() = settings

    protected fun replaceFragment(fragment: Fragment, args: Bundle? = null) {
        if (args != null) {
            fragment.arguments = args
        }
        val tag = fragment.javaClass.simpleName
        val s = currentFragment?.javaClass?.simpleName ?: ""
        if (s != tag) {
            // replace removes the current fragment, but the back-stack entry lets a back press
            // bring it back.
            supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, fragment).addToBackStack(null).commit()
        }
    }
}
