/*
 * Wraps a dictionary that may name a process color space and its component names, and resolves
 * both on request.
 */
package com.selrevan.pdfbox.model.graphics.color;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSDictionary;
import pdfcontent.PdfResources;

public final class ColorSpaceDict {
    private final COSDictionary dict;

    public ColorSpaceDict(COSDictionary dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        this.dict = dict;
    }

    /**
     * Returns null when there is no ColorSpace entry; otherwise resolves it against res with
     * inline false.
     */
    public final ColorSpace getColorSpace(PdfResources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        Object data = this.dict.getObject("ColorSpace");
        if (data != null) {
            return ColorSpace.ColorSpaceCompanion.fromObject$default(ColorSpace.Companion, data, res, false, 4, null);
        }
        return null;
    }

    /**
     * Each Components element becomes its toString text, in order; a missing array gives an empty
     * list, so later indexOf lookups return -1.
     */
    public final List<String> getComponents() {
        Iterable array = this.dict.getArray("Components");
        if (array != null) {
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(array, 10));
            for (Object item : array) {
                names.add(item.toString());
            }
            return names;
        }
        return CollectionsKt.emptyList();
    }
}
