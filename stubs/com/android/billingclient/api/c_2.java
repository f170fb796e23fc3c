/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package com.android.billingclient.api;

import java.util.List;

/** Purchase-flow parameters: a() -> b(products) -> a(); each b_2: a() -> c(details) -> b(offerToken) -> a(). */
public class c_2 {
    final List<b_2> products;

    c_2(List<b_2> products) {
        this.products = products;
    }

    public static ParamsBuilder<List<b_2>, Void, c_2> a() {
        return new ParamsBuilder<>((products, none) -> new c_2(products));
    }

    public static class b_2 {
        final f_2 details;
        final String offerToken;

        b_2(f_2 details, String offerToken) {
            this.details = details;
            this.offerToken = offerToken;
        }

        public static ParamsBuilder<String, f_2, b_2> a() {
            return new ParamsBuilder<>((offerToken, details) -> new b_2(details, offerToken));
        }
    }
}
