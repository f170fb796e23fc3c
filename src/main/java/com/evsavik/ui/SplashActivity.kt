/*
 * Launch screen that shows an animated loading label while consent, ads and billing are set up,
 * then opens MainActivity once. Control goes from onCreate to requestConsentInfo, then to
 * updateConsentInfo, then to showConsentForm when a form is needed, and finally to initAds. Every
 * failure callback in the consent chain still calls onDone, so a consent error only skips the
 * form. Premium users go straight to the main screen. Other users wait until an app-open ad load
 * has finished, whether it succeeded or failed, and until billing reports that both its products
 * and its purchases have loaded.
 */
package com.evsavik.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import consent.info.ConsentInformation
import consent.info.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.evsavik.App
import app.binding.ProgressBinding
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.res.StringIds

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    private lateinit var binding: ProgressBinding
    /**
     * Guards navigateToMain so that MainActivity is started and this activity finished at most
     * once, even if more than one path reaches it.
     */
    private var navigated = false
    private lateinit var dotsAnimator: ValueAnimator

    private fun navigateToMain() {
        if (!navigated) {
            startActivity(Intent(this, MainActivity::class.java))
            navigated = true
            finish()
        }
    }

    private fun showConsentForm(onDone: () -> Unit) {
        UserMessagingPlatform.loadConsentForm(
            this@SplashActivity,
            { consentForm -> consentForm.showConsentForm(this) { onDone() } },
            { formError ->
                App.logError("onConsentFormLoadFailure: " + formError.message)
                onDone()
            }
        )
    }
    private fun requestConsentInfo(onDone: () -> Unit) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Consent is requested with the user marked as not under age.
        val params = ConsentRequestParameters.ConsentRequestBuilder()
            .setUnderAge(false)
            .build()
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            { updateConsentInfo(consentInformation, onDone) },
            { formError ->
                App.logError("onConsentInfoUpdateFailure: " + formError.message)
                onDone()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Clears the launch flag on every start of this screen, so it reads true at most until the
        // first splash runs.
        if (settings.launchFlag) settings.launchFlag = false

        dotsAnimator = createDotsAnimator(binding.loadingText, StringIds.loading)
        dotsAnimator.start()

        // Ads are initialized only after the consent step has finished.
        requestConsentInfo { initAds() }
    }

    private fun initAds() {
        // isAppOpenEnabled holds the premium flag, so premium users skip ad and billing setup
        // entirely.
        if (app.isAppOpenEnabled()) {
            navigateToMain()
        } else {
        App.logDebug("init Mob Ads: ")
            lifecycleScope.launch {
                listOf(
                    async {
                        // Resumes on both load and failure, so a failed ad never blocks
                        // navigation; the loaded ad stays cached in App for a later show.
                        suspendCoroutine<Unit> { cont ->
                            MobileAds.initialize(app) {
                                App.logDebug("Ads init complete")
                                app.loadAppOpenAd(object : AppOpenAd.AppOpenAdLoadCallback() {
                                    override fun onAdLoaded(ad: AppOpenAd) {
                                        App.logDebug("Ad loaded")
                                        cont.resume(Unit)
                                    }

                                    override fun onAdFailedToLoad(err: LoadAdError) {
                                        App.logDebug("Ad failed to load: ${err.message}")
                                        cont.resume(Unit)
                                    }
                                })
                            }
                        }
                    },
                    async {
                        val billing = app.getPurchaseManager()
                        // Polls every 100 ms because billing readiness is read as a flag here and
                        // not awaited through a callback.
                        while (!billing.isProductsLoaded() || !billing.isPurchasesLoaded()) {
                            App.logDebug("Waiting for billing init")
                            delay(100L)
                        }
                    }).awaitAll()
                navigateToMain()
            }
        }

    }

    private fun updateConsentInfo(
        consentInformation: ConsentInformation,
        onDone: () -> Unit
    ) {
        // Consent status 2 is "required", 3 is "obtained"
        val isConsentRequired = consentInformation.consentStatus == 2
        // The flag is true when consent is required or already obtained, and false for any other
        // status.
        app.setAdShowing(isConsentRequired || consentInformation.consentStatus == 3)
        // The form is shown only when a form is available and consent is required; every other
        // status continues without it.
        if (consentInformation.isConsentFormAvailable && isConsentRequired) {
            showConsentForm(onDone)
        } else {
            onDone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator repeats without end, so it is paused here to stop it from updating the text
        // of a destroyed view.
        dotsAnimator.pause()
    }
    companion object DotsAnimatorHelper {
        private fun createDotsAnimator(
            tv: TextView,
            baseTextResId: Int
        ): ValueAnimator {
            val context = tv.context
            // максимум три точки
            val maxDots = 3

            // подготовим набор спанов с прозрачностью 0..3
            val baseText = context.getString(baseTextResId)
            val dotChar = context.getString(StringIds.dot)
            val sb = StringBuilder(baseText)
            repeat(maxDots) { sb.append(dotChar) }
            val fullText = sb.toString()

            val spans = mutableListOf<SpannableString>()
            for (alpha in 0..maxDots) {
                val spannable = SpannableString(fullText)

                // Covers the last (3 - alpha) dots: alpha 0 covers all three, 1 covers two, and
                // alpha 3 gives an empty span, so every dot is visible.
                val start = fullText.length - (maxDots - alpha)
                val end = fullText.length

                // In Android's ARGB packing, color value 0 has zero alpha, so the covered dots
                // take up space but do not show, and the label width stays the same.
                val color = 0
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spans.add(spannable)
            }

            return buildDotsAnimator(tv, maxDots, spans)
        }

        private fun buildDotsAnimator(
            tv: TextView,
            maxDots: Int,
            spans: MutableList<SpannableString>
        ): ValueAnimator = ValueAnimator.ofInt(0, maxDots + 1).apply {
            interpolator = LinearInterpolator()
            duration = 1200L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART

            addUpdateListener { anim ->
                val step = anim.animatedValue as? Int
                // Step maxDots + 1 has no frame and is skipped, so the last frame stays on screen
                // until the cycle restarts at 0.
                if (step != null && step != maxDots + 1) {
                    tv.text = spans.getOrNull(step)
                }
            }
        }
    }
}
