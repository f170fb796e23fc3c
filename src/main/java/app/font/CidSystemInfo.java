/*
 * Wraps a CID system-info dictionary and reads its Registry, Ordering and Supplement entries on
 * each call; toString joins them as Registry-Ordering-Supplement, using Supplement 0 when the
 * entry is absent.
 */
package app.font;

import pdf.cos.CosDictionaryBase;
import kotlin.jvm.internal.Intrinsics;

public final class CidSystemInfo {
    private final CosDictionaryBase dict;

    public CidSystemInfo(CosDictionaryBase dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        this.dict = dict;
    }

    public final String getOrdering() {
        return this.dict.getStringValue("Ordering");
    }

    public final String getRegistry() {
        return this.dict.getStringValue("Registry");
    }

    public final int getSupplement() {
        return this.dict.getInt("Supplement", 0);
    }

    @Override
    public String toString() {
        return this.getRegistry() + "-" + this.getOrdering() + "-" + this.getSupplement();
    }
}
