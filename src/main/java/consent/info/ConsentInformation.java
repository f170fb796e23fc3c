/*
 * Contract for reading and refreshing consent state. requestConsentInfoUpdate takes an activity
 * and request parameters and answers through a success or an error listener. The other methods
 * read the current state, with status as an int and three requirement levels in the nested enum.
 */
package consent.info;

import android.app.Activity;

public interface ConsentInformation {

    public enum ConsentRequirement {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    boolean canRequestAds();

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters consentRequestParameters, ConsentInfoSuccessListener consentInfoSuccessListener, ConsentInfoErrorListener consentInfoErrorListener);

    public interface ConsentInfoErrorListener {
        void onError(FormError formError);
    }

    public interface ConsentInfoSuccessListener {
        void onSuccess();
    }
}
