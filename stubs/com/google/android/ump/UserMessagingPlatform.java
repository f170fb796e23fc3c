/*
 * Stand-in for Google's User Messaging Platform (consent; not served, and it needs Google's
 * servers), over the app's consent.info types. Consent is "not required": the info update
 * succeeds at once with status 1, and a loaded form, when shown, writes a log line (tag
 * "ConsentForm") and is dismissed without error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import consent.info.ConsentFormListener;
import consent.info.ConsentInformation;
import consent.info.ConsentRequestParameters;
import consent.info.FormError;

public class UserMessagingPlatform {
    public static final String TAG = "ConsentForm";

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentFormListener consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final ConsentInformation INFORMATION = new ConsentInformation() {
        @Override
        public boolean canRequestAds() {
            // This stub always gives true, unlike the User Messaging Platform, where the answer
            // depends on the consent the user has given.
            return true;
        }

        @Override
        public int getConsentStatus() {
            return 1; // NOT_REQUIRED
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                ConsentInfoSuccessListener onSuccess, ConsentInfoErrorListener onError) {
            onSuccess.onSuccess();
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onLoaded,
            OnConsentFormLoadFailureListener onError) {
        onLoaded.onConsentFormLoadSuccess((activity, onDismissed) -> {
            Log.i(TAG, "shown over " + activity.getClass().getSimpleName());
            onDismissed.onDismissed(null);
        });
    }
}
