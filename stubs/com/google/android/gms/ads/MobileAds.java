/*
 * Stand-in for the Google Mobile Ads entry point (the ads SDK is not served): initialisation
 * completes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This stub calls the listener at once, on the caller's thread, with null, unlike the ads
        // SDK, which calls back later with an initialization status object.
        listener.onInitializationComplete(null);
    }
}
