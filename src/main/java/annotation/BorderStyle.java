/*
 * Reads an annotation's border style dictionary and supplies defaults for absent entries: style S,
 * width 1, and a 3-unit dash.
 */
package annotation;

import pdf.cos.COSArray;
import pdf.cos.CosDictionaryBase;
import pdfcontent.DashPattern;

/**
 * An annotation's border style dictionary (/BS): width /W, style /S and dash array /D.
 */
public final class BorderStyle {
    public final CosDictionaryBase dict;

    public BorderStyle(CosDictionaryBase dict) {
        this.dict = dict;
    }

    /**
     * The style: S (solid, the default), D (dashed), B, I or U.
     */
    public final String getType() {
        return this.dict.getNameOrDefault("S", "S");
    }

    public final float getWidth() {
        return this.dict.getFloat("W", 1.0f);
    }

    /**
     * /D, by default a 3-unit dash.
     */
    public final DashPattern getDash() {
        COSArray dash = this.dict.getArray("D");
        // The dash phase is always 0 here, whether or not /D is present.
        return new DashPattern(dash != null ? dash.toFloatArray() : new float[]{3.0f}, 0);
    }
}
