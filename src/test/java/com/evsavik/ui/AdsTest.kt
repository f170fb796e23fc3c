/*
 * Checks ads from app start: the splash waiting for ads and billing, when the app-open ad shows,
 * banners in the home and viewer with paid-event logging, and no ads for a premium user. Ad and
 * analytics events are read back as log messages under AppOpenAd.TAG and FirebaseAnalytics.TAG, so
 * the asserts compare plain texts such as "shown over MainActivity". Every test starts from a
 * device holding Alpha.pdf, which the viewer tests open from the home list.
 */
package com.evsavik.ui

import android.view.View
import android.view.ViewGroup
import app.res.StringIds
import app.res.ViewIds
import com.android.billingclient.api.Purchase
import com.evsavik.App
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics
import host.Host
import host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Ads through the stand-in, each from the start. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun files() {
        Host.device("Alpha.pdf")
    }

    /**
     * These are the messages of every app-open ad event so far, in order.
     */
    private fun appOpenAds() = ShadowLog.getLogsForTag(AppOpenAd.TAG).map { it.msg }

    private fun appOpenAdsShown() = appOpenAds().filter { it.startsWith("shown") }

    private fun MainActivity.openViewer(): PdfViewer = Host.openFromList(this, "Alpha.pdf").get()

    /**
     * Only direct AdView children of the container count, and single then requires exactly one
     * banner.
     */
    private fun banner(container: ViewGroup) = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<AdView>()

    @Test
    fun theSplashWaitsForAdsAndBillingThenGoesHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.waitFor("the splash to end") { splash.isFinishing }
        // Both billing loads must be done by the time the splash finishes.
        assertTrue(app.getPurchaseManager().isProductsLoaded() && app.getPurchaseManager().isPurchasesLoaded())
        // The app-open ad was preloaded once ads were initialised.
        assertTrue(appOpenAds().any { it.startsWith("loaded") })
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAppOpenAdShowsOnEveryOtherResumeAndNeverOnTheSplash() {
        val main = Host.startMain()
        Host.idle()
        // After the first start the ad has shown exactly once, and over MainActivity rather than
        // the splash.
        assertEquals(listOf("shown over MainActivity"), appOpenAdsShown())
        main.pause().resume()
        Host.idle()
        // The first resume after that shows nothing and the next one shows again, so the count
        // goes 1 and then 2.
        assertEquals(1, appOpenAdsShown().size)
        main.pause().resume()
        Host.idle()
        assertEquals(2, appOpenAdsShown().size)
    }

    @Test
    fun bannersInHomeAndViewerAndAPaidEventIsLogged() {
        val main = Host.start()
        val homeBanner = banner(main.find(ViewIds.frameContainer)).single()
        assertEquals(main.getString(StringIds.bannerAdUnitId), homeBanner.adUnitId)
        val viewer = main.openViewer()
        val viewerBanner = banner(viewer.find(ViewIds.frameContainer)).single()
        assertTrue(viewerBanner.isShown)
        // The value is given in millionths, so 2,500,000 is logged as revenue 2.5.
        viewerBanner.reportPaidEvent(AdValue(2_500_000))
        assertEquals(listOf("paid_ad_impression revenue=2.5"), ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).map { it.msg })
    }

    @Test
    fun aPremiumUserSeesNone() {
        // The purchase is set before the app starts, so premium status holds from the first
        // screen.
        com.android.billingclient.api.a_2.setTestPurchases(listOf(Purchase(listOf("monthly_2.99_3d_trial"), "t1")))
        val main = Host.start()
        Host.idle()
        assertTrue(app.isPremium())
        assertEquals(emptyList<String>(), appOpenAdsShown())
        // Both screens hide the banner container with GONE rather than leaving it empty.
        assertEquals(View.GONE, main.find<View>(ViewIds.frameContainer).visibility)
        val viewer = main.openViewer()
        assertEquals(View.GONE, viewer.find<View>(ViewIds.frameContainer).visibility)
    }
}
