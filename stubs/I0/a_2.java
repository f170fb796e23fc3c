/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package I0;

/** Acknowledge parameters: b() -> b(purchaseToken) -> a(). */
public class a_2 {
    public final String token;

    a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
