/*
 * Stand-in for Google Play Billing (not served, and it needs the Play Store): the one builder of its
 * parameter classes and client, under the letters the app calls (b(...) and c(...) set the two
 * values, a() builds).
 */
package com.android.billingclient.api;

public class ParamsBuilder<B, C, T> {
    public interface Make<B, C, T> {
        T make(B b, C c);
    }

    private final Make<B, C, T> make;
    private B b;
    private C c;

    public ParamsBuilder(Make<B, C, T> make) {
        this.make = make;
    }

    public ParamsBuilder<B, C, T> b(B value) {
        this.b = value;
        return this;
    }

    public ParamsBuilder<B, C, T> c(C value) {
        this.c = value;
        return this;
    }

    public T a() {
        return make.make(b, c);
    }
}
