/*
 * Turns a /Pattern resource entry into a TilingPattern or ShadingPattern that keeps the dictionary
 * and the resources it was found in. getMatrix rereads /Matrix on each call, and TilingPattern
 * uses it as its ContentStream matrix.
 */
package pdf.pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.util.Log;
import pdf.util.PdfMatrix;
import pdfcontent.PdfResources;

/**
 * A pattern resource: /PatternType 1 (tiling) or 2 (shading). Its /Matrix maps pattern space to
 * the page's default space.
 */
public abstract class Pattern {
    public static final Companion Companion = new Companion(null);

    protected final CosDictionaryBase dict;
    protected final PdfResources resources;

    protected Pattern(CosDictionaryBase dict, PdfResources resources) {
        this.dict = dict;
        this.resources = resources;
    }

    public PdfMatrix getMatrix() {
        return PdfMatrix.Factory.fromArray(this.dict.getArray("Matrix"));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The pattern of a /Pattern resource entry, or null when it is missing or unknown.
         */
        public final Pattern create(Object obj, PdfResources resources) {
            // Anything but a dictionary gives null. Type 1 counts only when the dictionary is a
            // stream. A missing /PatternType reads as 0 and, like a type 1 non-stream, only logs a
            // warning and returns null.
            if (!(obj instanceof CosDictionaryBase)) {
                return null;
            }
            CosDictionaryBase dict = (CosDictionaryBase) obj;
            int type = dict.getInt("PatternType", 0);
            if (type == 1 && dict instanceof COSStream) {
                return new TilingPattern((COSStream) dict, resources);
            }
            if (type == 2) {
                return new ShadingPattern(dict, resources);
            }
            Log.warn("Unknown pattern type: " + type);
            return null;
        }
    }
}
