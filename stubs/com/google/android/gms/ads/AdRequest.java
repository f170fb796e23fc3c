/*
 * Stand-in for the Google Mobile Ads request (the ads SDK is not served): an empty request.
 * The app builds it in two forms, g() and build().
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }

        public AdRequest g() {
            return build();
        }
    }
}
