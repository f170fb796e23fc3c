/* Stand-in for the Google Mobile Ads paid-event listener (the ads SDK is not served). */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
