/*
 * Stand-in for the Google Play Billing client (not served, and it needs the Play Store), under
 * the name the app calls it by. It answers unpaid: it connects, finds no products and no
 * purchases, and a purchase flow fails with "item unavailable". Answers come on the main thread.
 * Only a test's own call of setTestPurchases gives the last-built client purchases.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(d_2 result, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(d_2 result, List<f_2> productDetails);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(d_2 result, List<Purchase> purchases);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(d_2 result);
    }

    private static a_2 lastBuilt;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> purchases = new ArrayList<>();
    private int state = 0;

    private a_2(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** The client builder: c(listener) -> b(pendingPurchases) -> a(). */
    public static ParamsBuilder<e_2, PurchasesUpdatedListener, a_2> d(Context context) {
        return new ParamsBuilder<>((pendingPurchases, listener) -> lastBuilt = new a_2(listener));
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    /** Connects; the listener hears "OK". */
    public void g(I0.c_2 listener) {
        state = 2;
        // The state becomes 2 at once and stays there in this stub, unlike Play Billing, where
        // setting up the connection can fail and an established connection can be lost.
        handler.post(() -> listener.a(ok()));
    }

    /** The connection state: 2 once connected. */
    public int b() {
        return state;
    }

    /** Product details: none. */
    public void e(g_2 params, ProductDetailsResponseListener listener) {
        handler.post(() -> listener.onProductDetailsResponse(ok(), new ArrayList<>()));
    }

    /** The purchases of the type: none, unless a test gave some. */
    public void f(I0.g_2 params, PurchasesResponseListener listener) {
        List<Purchase> copy = new ArrayList<>(purchases);
        handler.post(() -> listener.onQueryPurchasesResponse(ok(), copy));
    }

    /** Acknowledges the purchase with the token. */
    public void a(I0.a_2 params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase p : purchases) {
            if (p.c().equals(params.token)) {
                p.acknowledged = true;
            }
        }
        handler.post(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    /** Launches a purchase flow: nothing can be bought here. */
    public d_2 c(Activity activity, c_2 params) {
        // This stub returns code 4 at once and shows nothing, unlike Play Billing, whose purchase
        // flow opens the Play Store's purchase screen and reports the outcome to the
        // purchases-updated listener.
        return new d_2(4, "item unavailable");
    }

    /**
     * For tests: sets the purchases of the last-built client and reports them to its
     * purchases-updated listener, as the store does when a purchase is made or ends.
     */
    public static void setTestPurchases(List<Purchase> list) {
        a_2 client = lastBuilt;
        client.purchases.clear();
        client.purchases.addAll(list);
        client.purchasesUpdatedListener.onPurchasesUpdated(ok(), new ArrayList<>(list));
    }
}
