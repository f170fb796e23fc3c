/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package I0;

import com.android.billingclient.api.ParamsBuilder;

/** Purchases query parameters: a() -> b(productType) -> a(). */
public class g_2 {
    final String productType;

    g_2(String productType) {
        this.productType = productType;
    }

    /**
     * Builds with no product type, where Play Billing's build throws.
     */
    public static ParamsBuilder<String, Void, g_2> a() {
        return new ParamsBuilder<>((productType, none) -> new g_2(productType));
    }
}
