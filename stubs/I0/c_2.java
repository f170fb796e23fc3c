/* Stand-in for Google Play Billing (not served, and it needs the Play Store), under the names the app calls it by. */
package I0;

import com.android.billingclient.api.d_2;

/** The billing connection listener: a(result) when set up, b() when disconnected. */
public interface c_2 {
    void a(d_2 result);

    void b();
}
