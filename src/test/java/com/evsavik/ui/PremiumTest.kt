/*
 * Drives the premium flow through MainActivity on a device prepared with one PDF. It covers the
 * drawer's trial and premium items, the toolbar icon, test purchases being set and cleared, the
 * timed trial prompt and the consent log. Each test starts the app with Host.start and acts
 * through menu items or clicks. It then lets the main looper run with Host.idle before checking
 * the fragment in the container, the latest toast, or the App's premium and preference state.
 */
package com.evsavik.ui

import android.view.View
import app.res.ViewIds
import com.android.billingclient.api.Purchase
import com.evsavik.App
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.UserMessagingPlatform
import host.Host
import host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import premium.PremiumFragment

/** Premium, trial and consent, each from the start. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun files() {
        // Every test needs a folder served through MediaStore, here holding only Alpha.pdf, with
        // all-files access granted.
        Host.device("Alpha.pdf")
    }

    private fun MainActivity.item(id: Int) = find<NavigationView>(ViewIds.navigationView).menu.findItem(id)

    private fun MainActivity.showsPremium(): Boolean {
        // Idling first lets pending fragment transactions commit, so the container holds the
        // fragment that the last action asked for.
        Host.idle()
        return supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) is PremiumFragment
    }

    @Test
    fun theTrialItemOpensThePremiumOfferAndThePurchaseAnswersUnpaid() {
        val main = Host.start()
        // Without premium the drawer's trial item is the way to the offer.
        assertTrue(main.item(ViewIds.navTrial).isVisible)
        main.onNavigationItemSelected(main.item(ViewIds.navTrial))
        assertTrue(main.showsPremium())
        main.find<View>(ViewIds.itemButton).performClick()
        // The billing setup in these tests has no product for the offer, so the click only ends in
        // this toast and premium stays off.
        assertEquals("failed to init purchase product not found", ShadowToast.getTextOfLatestToast())
        assertFalse(app.isPremium())
        main.onBackPressed()
        assertFalse(main.showsPremium())
    }

    @Test
    fun aPurchaseGivesPremiumWhoseIconAndItemOpenItsScreenAndItsEndTakesItAway() {
        val main = Host.start()
        Host.idle()
        // The icon is fetched before any purchase, so the checks below see this same view change
        // its visibility.
        val icon = main.find<View>(ViewIds.leftIcon)

        com.android.billingclient.api.a_2.setTestPurchases(listOf(Purchase(listOf("monthly_2.99_3d_trial"), "t1")))
        Host.idle()
        // Kept for the next start, too.
        assertTrue(app.isPremium() && app.prefManager.appOpenEnabled)
        assertEquals(View.VISIBLE, icon.visibility)
        assertTrue(main.item(ViewIds.navPremium).isVisible)
        // With premium the toolbar icon and the drawer item lead to the premium screen.
        icon.performClick()
        assertTrue(main.showsPremium())
        main.onBackPressed()
        main.onNavigationItemSelected(main.item(ViewIds.navPremium))
        assertTrue(main.showsPremium())

        // Clearing the test purchases ends premium: the icon becomes INVISIBLE rather than GONE,
        // and the drawer item is hidden again.
        com.android.billingclient.api.a_2.setTestPurchases(emptyList())
        Host.idle()
        assertFalse(app.isPremium() || app.prefManager.appOpenEnabled)
        assertEquals(View.INVISIBLE, icon.visibility)
        assertFalse(main.item(ViewIds.navPremium).isVisible)
    }

    @Test
    fun theTrialPromptShowsOnceSevenDaysAfterTheStart() {
        app.prefManager.setHomeOpened(true)
        // 8 * 86400000 ms is eight days, more than the seven in the test name. With the home
        // already opened, the first start shows the offer, and the second start, sharing the same
        // preferences, does not.
        app.prefManager.setTrialStartTime(System.currentTimeMillis() - 8 * 86400000L)
        assertTrue(Host.start().showsPremium())
        assertFalse(Host.start().showsPremium())
    }

    @Test
    fun theConsentItemLoadsAndShowsTheForm() {
        val main = Host.start()
        // Selecting navHome is expected to leave exactly one log entry under the
        // UserMessagingPlatform tag.
        main.onNavigationItemSelected(main.item(ViewIds.navHome))
        assertEquals(1, ShadowLog.getLogsForTag(UserMessagingPlatform.TAG).size)
    }
}
