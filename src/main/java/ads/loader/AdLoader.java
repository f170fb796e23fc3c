/*
 * Starts ad loads for a context and request spec, either on the caller's thread or by posting an
 * AdLoadTask to AdExecutors.background. Both paths build a cp from the same arguments and call b
 * with the callback. An AdLoader instance only wraps a ResponseInfoHolder for getResponseInfo and
 * takes no part in loading.
 */
package ads.loader;

import client.ClientFlags;
import client.ResponseInfoHolder;

import android.content.Context;

import com.google.android.gms.internal.ads.Ch;
import com.google.android.gms.internal.ads.Hg;
import com.google.android.gms.internal.ads.cp;

import adrequest.AdRequestProvider;
import adrequest.AdRequestSpec;

import executors.AdExecutors;

public class AdLoader {
    private final ResponseInfoHolder adapter;

    public AdLoader(ResponseInfoHolder adapter) {
        this.adapter = adapter;
    }

    public static void load(final Context context, final AdRequestSpec adSpec, final AdRequestProvider provider, final AdLoadCallback callback) {
        // loadInternal is private and is called only from here, so every load carries a null ad
        // unit id.
        loadInternal(context, adSpec, provider, null, callback);
    }

    private static void loadInternal(final Context context, final AdRequestSpec adSpec, final AdRequestProvider provider, final String adUnitId, final AdLoadCallback callback) {
        Hg.a(context);
        // When both flags are on, the load runs on the background executor.
        if (((Boolean) Ch.k.e()).booleanValue() && ((Boolean) ClientFlags.getReader().get(Hg.hb)).booleanValue()) {
            AdExecutors.background.execute(new AdLoadTask(context, adSpec, provider, adUnitId, callback));
        } else {
            new cp(context, adSpec, provider == null ? null : provider.getRequestData(), adUnitId).b(callback);
        }
    }

    public String getResponseInfo() {
        return this.adapter.getResponseInfo();
    }
}
