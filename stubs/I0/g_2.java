/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package I0;

/** Purchases query parameters: a() -> b(productType) -> a(). */
public class g_2 {
    final String productType;

    g_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public g_2 a() {
            return new g_2(productType);
        }
    }
}
