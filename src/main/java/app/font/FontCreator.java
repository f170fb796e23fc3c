/*
 * Chooses and builds the font class for a PDF font dictionary from its Subtype. It is a stateless
 * singleton: it logs but accepts a dictionary whose Type is not Font, and passes the resource
 * cache on to the chosen constructor. A Type 1 or multiple-master font whose descriptor carries
 * FontFile3 gets the CFF-backed class. Descendant CID fonts are refused outright. Any other or
 * missing subtype is logged and handled as a plain Type 1 font.
 */
package app.font;

import pdf.cos.CosDictionaryBase;
import kotlin.jvm.internal.Intrinsics;
import pdfcontent.ResourceCache;
import pdf.util.Log;

public final class FontCreator {
    public static final FontCreator INSTANCE = new FontCreator();

    private FontCreator() {
    }

    public final SimpleFont create(CosDictionaryBase dict, ResourceCache cache) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        Intrinsics.checkNotNullParameter(cache, "cache");
        // A missing Type defaults to Font, so only an explicit wrong value is reported, and
        // building continues either way.
        String type = dict.getNameOrDefault("Type", "Font");
        if (!Intrinsics.areEqual(type, "Font")) {
            Log.error("Expected 'Font' dictionary but found '" + type + "'");
        }

        String subtype = dict.getName("Subtype");
        if (subtype != null) {
            switch (subtype) {
                case "Type0": {
                    SimpleFont font = Type0Font.create(dict, cache);
                    // Throws a NullPointerException if the Type 0 factory returns null, instead of
                    // handing null to callers.
                    Intrinsics.checkNotNull(font);

                    return font;
                }
                case "Type1": {
                    // A FontFile3 entry holds a compact (CFF) font program, so its presence
                    // selects the CFF-based Type 1 class; a descriptor that is absent or not a
                    // dictionary leads to the plain class.
                    Object descriptor = dict.getObject("FontDescriptor");
                    if (descriptor instanceof CosDictionaryBase && ((CosDictionaryBase) descriptor).containsKey("FontFile3")) {
                        return new CffType1Font(dict, cache);
                    }
                    return new Type1Font(dict, cache);
                }
                case "Type3":
                    return new Type3Font(dict, cache);
                case "MMType1": {
                    Object descriptor = dict.getObject("FontDescriptor");
                    if (descriptor instanceof CosDictionaryBase && ((CosDictionaryBase) descriptor).containsKey("FontFile3")) {
                        return new CffType1Font(dict, cache);
                    }
                    return new Type1Font(dict, cache);
                }
                case "TrueType":
                    return new TrueTypeFont(dict, cache);
                case "CIDFontType0":
                case "CIDFontType2":
                    // CIDFontType0 and CIDFontType2 may only appear as descendants of a Type 0
                    // font, so meeting one at the top level is an error rather than a fallback.
                    throw new IllegalStateException(subtype + " descendant font not allowed");
                default:
                    break;
            }
        }

        // Reached for a null subtype and for any name not matched above, so "null" can appear in
        // this message.
        Log.warn("Invalid font subtype '" + subtype + "'");
        return new Type1Font(dict, cache);
    }
}
