/*
 * Stand-in for the Google Mobile Ads app-open ad and its load callback (the ads SDK is not served).
 * A load always succeeds, answered on the main thread. Each load and each show writes a log line
 * (tag "AppOpenAd"), the show in place of the full-screen ad. No paid event is ever reported.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AppOpenAd {
    public static final String TAG = "AppOpenAd";
    private OnPaidEventListener paidEventListener;

    /** Loads an ad for the unit id and hands it to the callback. */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        Log.i(TAG, "loaded for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    /** Shows the ad over the activity. */
    public void show(Activity activity) {
        Log.i(TAG, "shown over " + activity.getClass().getSimpleName());
    }

    /** Hears how a load ended. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
