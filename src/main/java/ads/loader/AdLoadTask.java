/*
 * Packages one ad load so it can run on another thread. The constructor captures the context,
 * request spec, provider, ad unit id and callback. run reads the provider's request data at that
 * moment, passes everything to a new cp and calls its b with the callback.
 */
package ads.loader;

import client.AdRequestData;

import com.google.android.gms.internal.ads.cp;

import adrequest.AdRequestProvider;
import adrequest.AdRequestSpec;

public final class AdLoadTask implements java.lang.Runnable {
    public final android.content.Context context;
    public final AdRequestSpec request;
    public final AdRequestProvider provider;
    public final java.lang.String adUnitId;
    public final ads.loader.AdLoadCallback callback;

    public AdLoadTask(android.content.Context context, AdRequestSpec request, AdRequestProvider provider, java.lang.String adUnitId, ads.loader.AdLoadCallback callback) {
        this.context = context;
        this.request = request;
        this.provider = provider;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdRequestProvider provider = this.provider;
        // A null provider is allowed and gives null request data. The provider is queried on the
        // thread running the task, not on the thread that created it.
        AdRequestData requestData = provider == null ? null : provider.getRequestData();
        ads.loader.AdLoadCallback callback = this.callback;
        String adUnitId = this.adUnitId;
        AdRequestSpec request = this.request;
        android.content.Context context = this.context;
        new cp(context, request, requestData, adUnitId).b(callback);
    }
}
