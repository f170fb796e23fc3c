/* Stand-in for the Google Mobile Ads error (the ads SDK is not served). */
package com.google.android.gms.ads;

public class AdError {
    private final String message;
    private final AdError cause;

    public AdError(String message, AdError cause) {
        this.message = message;
        this.cause = cause;
    }

    /** The cause, or null. */
    public AdError a() {
        return cause;
    }

    /** The message. */
    public String d() {
        return message;
    }
}
