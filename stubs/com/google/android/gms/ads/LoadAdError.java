package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads load error (the ads SDK is not served). */
public class LoadAdError extends AdError {
    public LoadAdError(String message, AdError cause) {
        super(message, cause);
    }
}
