/*
 * Shows a consent form on an activity and reports its dismissal through a nested listener that
 * receives a FormError.
 */
package consent.info;

import android.app.Activity;

public interface ConsentFormListener {
    void showConsentForm(Activity activity, ConsentFormDismissListener consentFormDismissListener);

    public interface ConsentFormDismissListener {
        void onDismissed(FormError formError);
    }
}
