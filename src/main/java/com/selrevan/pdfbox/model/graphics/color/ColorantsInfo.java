/*
 * Holds only the attributes dictionary and reads it again on every call. getColorants builds a new
 * map each time, in the order the Colorants keys come, keeping only entries that resolve to
 * Separation spaces. getColorSpaceDict wraps Process when present, and isEnabled tests the Subtype
 * name.
 */
package com.selrevan.pdfbox.model.graphics.color;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSDictionary;
import pdfcontent.PdfResources;

/**
 * The attributes dictionary of a DeviceN space: /Subtype (DeviceN or NChannel), /Colorants
 * (Separation spaces by colorant name) and /Process (ColorSpace and Components).
 */
public final class ColorantsInfo {
    private final COSDictionary dict;

    public ColorantsInfo(COSDictionary dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        this.dict = dict;
    }

    public final ColorSpaceDict getColorSpaceDict() {
        // Null when the dictionary has no Process entry.
        COSDictionary process = this.dict.getDictionary("Process");
        if (process != null) {
            return new ColorSpaceDict(process);
        }
        return null;
    }

    public final Map<String, SeparationColorSpace> getColorants(PdfResources resources) {
        Map<String, SeparationColorSpace> colorants = new LinkedHashMap<>();
        COSDictionary dict = this.dict.getDictionary("Colorants");
        if (dict != null) {
            for (Object key : dict.getMap().keySet()) {
                // Each value is resolved with the resources passed in; a colorant that is not a
                // Separation space is dropped without error.
                ColorSpace cs = ColorSpace.Companion.fromObject(dict.getObject((String) key), resources, false);
                if (cs instanceof SeparationColorSpace) {
                    colorants.put((String) key, (SeparationColorSpace) cs);
                }
            }
        }
        return colorants;
    }

    /**
     * Process colours are used (NChannel) rather than each colorant's own Separation.
     */
    public final boolean isEnabled() {
        // Comparing from the literal handles a missing Subtype: no name and "DeviceN" both give
        // false.
        return "NChannel".equals(this.dict.getName("Subtype"));
    }
}
