/*
 * Wraps the User Messaging Platform for one Activity. It reports whether consent is required and
 * runs the update, load and show steps in order. Whichever path is taken ends in a single call to
 * the ConsentCallback.
 */
package privacy

import android.app.Activity
import callbacks.ConsentCallback
import com.google.android.ump.UserMessagingPlatform
import consent.info.ConsentRequestParameters

/** Consent through the User Messaging Platform, for one activity. */
class ConsentController(private val activity: Activity) {
    /** Consent status 2 is "required". */
    fun isRequired(): Boolean =
        UserMessagingPlatform.getConsentInformation(activity).consentStatus == 2

    /** Updates the consent information and, when consent is required, shows the form. */
    fun request(callback: ConsentCallback) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.ConsentRequestBuilder().setUnderAge(false).build()
        // Every branch ends in exactly one onConsentDone call: null when no form is needed or none
        // is available, otherwise the error of the failed step or whatever the dismissed form's
        // listener passes.
        info.requestConsentInfoUpdate(activity, params, {
            // isRequired is read inside the success callback, so it sees the status the update
            // just fetched.
            if (isRequired() && info.isConsentFormAvailable) {
                UserMessagingPlatform.loadConsentForm(activity,
                    { form -> form.showConsentForm(activity) { callback.onConsentDone(it) } },
                    { callback.onConsentDone(it) })
            } else {
                callback.onConsentDone(null)
            }
        }, { callback.onConsentDone(it) })
    }
}
