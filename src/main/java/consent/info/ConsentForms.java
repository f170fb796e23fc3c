/*
 * Static entry points for consent. Each call resolves the ConsentComponent for the given context
 * and delegates to its consent information or its form loader. Form loading answers through the
 * two nested listener types: one receives the ready ConsentFormListener, the other a FormError.
 */
package consent.info;

import android.content.Context;

import consentcore.ConsentComponent;

public abstract class ConsentForms {

    public interface ConsentFormLoadListener {
        void onFormLoaded(ConsentFormListener consentFormListener);
    }

    public interface ConsentFormErrorListener {
        void onError(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentComponent.get(context).getConsentInformation();
    }

    public static void loadConsentForm(Context context, ConsentFormLoadListener consentFormLoadListener, ConsentFormErrorListener consentFormErrorListener) {
        ConsentComponent.get(context).getFormLoader().load(consentFormLoadListener, consentFormErrorListener);
    }
}
