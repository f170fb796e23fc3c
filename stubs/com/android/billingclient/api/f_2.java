/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package com.android.billingclient.api;

import java.util.List;

/** Product details: b() is the product id, d() the subscription offers (e_2, with a() the token). */
public class f_2 {
    private final String productId;
    private final List<e_2> offers;

    public f_2(String productId, List<e_2> offers) {
        this.productId = productId;
        this.offers = offers;
    }

    public String b() {
        return productId;
    }

    public List<e_2> d() {
        return offers;
    }

    public static class e_2 {
        private final String offerToken;

        public e_2(String offerToken) {
            this.offerToken = offerToken;
        }

        public String a() {
            return offerToken;
        }
    }
}
