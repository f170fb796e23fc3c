package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads paid-event listener (the ads SDK is not served). */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
