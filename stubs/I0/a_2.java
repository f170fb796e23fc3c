/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package I0;

import com.android.billingclient.api.ParamsBuilder;

/** Acknowledge parameters: b() -> b(purchaseToken) -> a(). */
public class a_2 {
    public final String token;

    a_2(String token) {
        this.token = token;
    }

    /**
     * Builds even with no token set; Play Billing's build throws.
     */
    public static ParamsBuilder<String, Void, a_2> b() {
        return new ParamsBuilder<>((token, none) -> new a_2(token));
    }
}
