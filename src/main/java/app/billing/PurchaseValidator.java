/*
 * Turns a purchase list into app state. When activate is true, purchases whose e() is false are
 * reported to the listener and each of their product ids is activated through the app's purchase
 * manager. An empty list clears the subscribed flag, disables app-open and calls onNoPurchases.
 * Any purchase holding the trial id sets both back on. A non-empty list without that id leaves the
 * subscribed flag as it was.
 */
package app.billing;

import app.prefs.Preferences;

import com.android.billingclient.api.Purchase;
import com.evsavik.App;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PurchaseValidator {
    private final App app;
    private final ValidationListener listener;
    private final Preferences preferences;
    private List purchases;

    public interface ValidationListener {
        void onNoPurchases();

        void onProductsPurchased(List<?> productIds);

        void onTrialAllowed();
    }

    public PurchaseValidator(App app, Preferences preferences, ValidationListener listener) {
        this.app = app;
        this.preferences = preferences;
        this.listener = listener;
    }

    private final void activateProduct(String productId) {
        this.app.getPurchaseManager().activatePurchase(productId);
    }

    private final void checkTrialPurchase(List purchases) {
        Iterable iterable = purchases;
        // A List is always a Collection, so this only tests for emptiness; both branches log the
        // same message when no trial purchase is found.
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                if (((Purchase) it.next()).b().contains("monthly_2.99_3d_trial")) {
                    App.logDebug("purchase allowed");
                    this.preferences.setSubscribed(true);
                    this.app.setAppOpenEnabled(true);
                    this.listener.onTrialAllowed();
                    return;
                }
            }
            App.logDebug("purchase not allowed");
        } else {
            App.logDebug("purchase not allowed");
        }
    }

    /**
     * A null list is stored and nothing else happens. With activate false and one purchase whose
     * b() is ["monthly_2.99_3d_trial"], nothing is activated, but checkTrialPurchase still sets
     * subscribed to true.
     */
    public final void validatePurchases(List purchases, boolean activate) {
        App.logDebug("validatePurchases " + purchases);
        this.purchases = purchases;
        if (purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                if (!purchase.e() && activate) {
                    List productsInPurchase = purchase.b();
                    this.listener.onProductsPurchased(productsInPurchase);
                    // The listener sees the purchase's whole id list before any single id is
                    // activated.
                    for (String productId : (List<String>) purchase.b()) {
                        activateProduct(productId);
                    }
                }
            }
            if (purchases.isEmpty()) {
                // No purchase, no premium: it ends with the subscription.
                this.preferences.setSubscribed(false);
                this.app.setAppOpenEnabled(false);
                this.listener.onNoPurchases();
            }
            checkTrialPurchase(purchases);
        }
    }
}
