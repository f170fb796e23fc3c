/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package com.android.billingclient.api;

/** Pending-purchases parameters: c() -> b() -> a(). */
public class e_2 {
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        public Builder b() {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
