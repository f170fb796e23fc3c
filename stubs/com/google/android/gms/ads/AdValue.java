/* Stand-in for the Google Mobile Ads paid-event value (the ads SDK is not served). */
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    /** The revenue in micros (millionths of the currency unit). */
    public long getValueMicros() {
        return valueMicros;
    }
}
