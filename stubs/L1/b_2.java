/*
 * Stand-in for the Google Mobile Ads app-open load callback, under the name the app calls it by
 * (the ads SDK is not served).
 */
package L1;

import com.google.android.gms.ads.LoadAdError;

public abstract class b_2 {
    public void onAdLoaded(a_2 ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
