/*
 * Stand-in for the Google Mobile Ads app-open ad, under the name the app calls it by (the ads SDK
 * is not served). A load always succeeds, answered on the main thread. Each load and each show
 * writes a log line (tag "AppOpenAd"), the show in place of the full-screen ad. No paid event is
 * ever reported.
 */
package L1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnPaidEventListener;

public class a_2 {
    public static final String TAG = "AppOpenAd";
    private OnPaidEventListener paidEventListener;

    /** Loads an ad for the unit id and hands it to the callback. */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 callback) {
        Log.i(TAG, "loaded for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new a_2()));
    }

    /** Sets the paid-event listener. */
    public void e(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    /** Shows the ad over the activity. */
    public void f(Activity activity) {
        Log.i(TAG, "shown over " + activity.getClass().getSimpleName());
    }
}
