/*
 * Stand-in for the Google Mobile Ads banner view (the ads SDK is not served): an empty view of
 * the banner's size. It loads nothing; a paid event reaches the app's listener only through a
 * test's own call of reportPaidEvent.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private OnPaidEventListener paidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * This stub has an empty body: no request is sent and nothing is drawn, unlike the ads SDK,
     * which fetches a banner and shows it in the view.
     */
    public void loadAd(AdRequest request) {
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    /** For tests: reports a paid event of this banner to the listener the app set. */
    public void reportPaidEvent(AdValue value) {
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = adSize == null ? 0 : (int) (adSize.getWidth() * density);
        int h = adSize == null ? 0 : (int) (adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }
}
