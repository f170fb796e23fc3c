/* Stand-in for the Google Mobile Ads banner size (the ads SDK is not served). */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** An anchored banner of the given width in dp, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // This stub always gives a height of 50 dp, unlike the ads SDK, which picks the adaptive
        // banner's height from the device's screen.
        return new AdSize(width, 50);
    }
}
