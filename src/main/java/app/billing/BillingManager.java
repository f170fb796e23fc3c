/*
 * Wraps a billing client for one subscription product. The constructor builds the client, sends
 * pushed purchase updates to onPurchasesUpdated and starts a connection. A connection result whose
 * b() is 0 then fires the product-details query and the first purchase query. Answers are cached
 * in productDetails and purchases, and productsLoaded and purchasesLoaded record that they
 * arrived. One BillingListener at a time hears about loaded or changed purchase lists.
 * launchPurchaseFlow and activatePurchase read only these caches, so before the details arrive
 * they just show a toast.
 */
package app.billing;

import I0.c_2;

import android.widget.Toast;

import app.ui.base.BaseActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.evsavik.App;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingManager {
    private final App app;
    private final a_2 billingClient;
    private BillingListener listener;
    private boolean productsLoaded;
    private boolean purchasesLoaded;
    /**
     * Starts empty, so lookups made before the details query answers return null instead of
     * failing; it is replaced as a whole and keyed by each product's b() value.
     */
    private Map productDetails = Collections.emptyMap();
    private List purchases = Collections.emptyList();

    private final class ConnectionListener implements c_2 {
        @Override
        public void a(d_2 res) {
            // Only a result whose b() is 0 starts loading; otherwise nothing is queried and both
            // loaded flags stay false.
            if (res.b() == 0) {
                BillingManager.this.queryProductDetails();
                BillingManager.this.refreshPurchases();
            }
        }

        @Override
        public void b() {
            App.logDebug("Disconnect");
        }
    }

    public BillingManager(App app) {
        this.app = app;
        a_2 client = a_2.d(app).c((res, list) -> {
            onPurchasesUpdated(this, res, list);
        }).b(com.android.billingclient.api.e_2.c().b().a()).a();
        // Assigned before g() starts the connection, so the queries fired from ConnectionListener
        // find the client set.
        this.billingClient = client;
        client.g(new ConnectionListener());
    }

    private static final void onAcknowledged(d_2 it) {
        App.logDebug("onAcknowledgePurchaseResponse: " + it.b() + " " + it.a());
    }

    /**
     * Keeps list order, and a repeated key overwrites the earlier entry. A failed or empty answer
     * keeps the previous map, yet productsLoaded is still set, so it means the query answered, not
     * that the product exists.
     */
    private static final void onProductDetailsResponse(BillingManager billingManager, d_2 result, List l) {
        if (result.b() == 0 && !l.isEmpty()) {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Object item : l) {
                f_2 product = (f_2) item;
                String productId = product.b();
                linkedHashMap.put(productId, product);
            }
            billingManager.productDetails = linkedHashMap;
        }
        billingManager.productsLoaded = true;
    }

    private static final void onPurchasesQueried(BillingManager billingManager, d_2 r, List purchases) {
        // Set before the result is checked, so even a failed query counts as loaded. After that,
        // refreshPurchases replays the cached list, which is still empty after a failure, instead
        // of querying again.
        billingManager.purchasesLoaded = true;
        if (r.b() == 0) {
            billingManager.purchases = purchases;
            BillingListener billingListener = billingManager.listener;
            if (billingListener != null) {
                billingListener.onPurchasesLoaded(purchases);
            }
        }
    }

    private static final void onPurchasesUpdated(BillingManager billingManager, d_2 res, List list) {
        // A null or failed update leaves the cache and the listener untouched.
        if (res.b() == 0 && list != null) {
            billingManager.purchases = list;
            BillingListener billingListener = billingManager.listener;
            if (billingListener != null) {
                billingListener.onPurchasesChanged(list);
            }
        }
    }

    private final void queryProductDetails() {
        // Asks only for "monthly_2.99_3d_trial" of type "subs"; the answer arrives later in
        // onProductDetailsResponse.
        this.billingClient.e(g_2.a().b(Collections.singletonList(g_2.b_2.a().b("monthly_2.99_3d_trial").c("subs").a())).a(), (r, l) -> {
            onProductDetailsResponse(this, r, l);
        });
    }

    /**
     * Once a query has answered, the cached list goes straight to the listener, and nothing
     * happens if no listener is set. Before that, a query is sent only in client state 2, so calls
     * made before connecting do nothing.
     */
    public final void refreshPurchases() {
        if (this.purchasesLoaded) {
            BillingListener billingListener = this.listener;
            if (billingListener != null) {
                billingListener.onPurchasesLoaded(this.purchases);
                return;
            }
            return;
        }
        // 2: the client is connected
        if (this.billingClient.b() == 2) {
            this.billingClient.f(I0.g_2.a().b("subs").a(), (r, purchases) -> {
                onPurchasesQueried(this, r, purchases);
            });
        }
    }

    private final void showToast(String message) {
        Toast.makeText(this.app, message, 1).show();
    }

    /**
     * Takes the first cached purchase whose b() contains productId and sends its c() value through
     * a(). With purchases P1 ["x"] and P2 ["monthly_2.99_3d_trial"], that id picks P2. A missing
     * product gives a toast; a missing purchase, or one whose e() is true, is only logged.
     */
    public final void activatePurchase(String productId) {
        Object next;
        App.logDebug("activatePurchase");
        f_2 product = (f_2) this.productDetails.get(productId);
        App.logDebug("Product details: " + product);
        if (product == null) {
            showToast("failed to init purchase product not found");
            return;
        }
        Iterator it = this.purchases.iterator();
        while (true) {
            // Reset on every pass, so running off the end leaves null instead of the last element.
            next = null;
            if (!it.hasNext()) {
                break;
            }
            next = it.next();
            if (((Purchase) next).b().contains(productId)) {
                break;
            }
        }
        Purchase purchase = (Purchase) next;
        if (purchase == null || purchase.e()) {
            App.logDebug("didn't find purchase with id " + productId);
            return;
        }
        I0.a_2 acknowledgeParams = I0.a_2.b().b(purchase.c()).a();
        this.billingClient.a(acknowledgeParams, (r) -> {
            onAcknowledged(r);
        });
    }

    public final Map getProductDetails() {
        return this.productDetails;
    }

    public final boolean isProductsLoaded() {
        return this.productsLoaded;
    }

    public final List getPurchases() {
        return this.purchases;
    }

    public final boolean isPurchasesLoaded() {
        return this.purchasesLoaded;
    }

    /**
     * Needs loaded details with a non-empty d() list; only the first entry's a() value goes into
     * the flow parameters.
     */
    public final void launchPurchaseFlow(BaseActivity baseActivity, String productId) {
        f_2 product = (f_2) this.productDetails.get(productId);
        List offers = product != null ? product.d() : null;
        if (offers == null || offers.isEmpty()) {
            showToast("failed to init purchase product not found");
            return;
        }
        List<com.android.billingclient.api.c_2.b_2> productParams = Collections.singletonList(com.android.billingclient.api.c_2.b_2.a().c(product).b(((f_2.e_2) offers.get(0)).a()).a());
        com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.a().b(productParams).a();
        this.billingClient.c(baseActivity, flowParams);
    }

    public final void clearListener() {
        this.listener = null;
    }

    public final void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * onPurchasesLoaded answers a query or refreshPurchases; onPurchasesChanged answers an update
     * pushed by the client.
     */
    public interface BillingListener {
        void onPurchasesLoaded(List<?> purchases);

        void onPurchasesChanged(List<?> purchases);
    }
}
