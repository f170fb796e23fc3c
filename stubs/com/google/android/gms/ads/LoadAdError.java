/* Stand-in for the Google Mobile Ads load error (the ads SDK is not served). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
