/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package com.android.billingclient.api;

import java.util.List;

/** A purchase: b() its product ids, e() whether it is acknowledged, c() its token. */
public class Purchase {
    private final List<String> products;
    private final String token;
    boolean acknowledged;

    /**
     * Takes ids and token directly; Play Billing's Purchase parses JSON and a signature.
     */
    public Purchase(List<String> products, String token) {
        this.products = products;
        this.token = token;
    }

    public List<String> b() {
        return products;
    }

    public boolean e() {
        return acknowledged;
    }

    public String c() {
        return token;
    }
}
