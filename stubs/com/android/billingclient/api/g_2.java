/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package com.android.billingclient.api;

import java.util.List;

/** Product-details query: a() -> b(products) -> a(); each product b_2: a() -> b(id) -> c(type) -> a(). */
public class g_2 {
    private final List<b_2> products;

    g_2(List<b_2> products) {
        this.products = products;
    }

    public static ParamsBuilder<List<b_2>, Void, g_2> a() {
        return new ParamsBuilder<>((products, none) -> new g_2(products));
    }

    public static class b_2 {
        final String productId;
        final String productType;

        b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static ParamsBuilder<String, String, b_2> a() {
            return new ParamsBuilder<>(b_2::new);
        }
    }
}
