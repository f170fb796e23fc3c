/*
 * Maps the value of a PDF /BM entry to Android blend settings. fromObject accepts a single name or
 * an array of names and tests each name against the constants in declaration order through byName.
 * It falls back to NORMAL when nothing matches. Each constant carries an optional PorterDuff.Mode
 * and an optional BlendModeCompat, so a caller picks the form it draws with and gets null when
 * that form has no mapping.
 */
package pdf.blend;

import android.graphics.PorterDuff;

import androidx.core.graphics.BlendModeCompat;

import pdf.cos.COSArray;

/**
 * PDF blend modes (/BM of an ExtGState).
 */
public enum BlendMode {
    /**
     * NORMAL has no mapping in either form, so both accessors return null for it.
     */
    NORMAL("Normal", null, null),
    MULTIPLY("Multiply", null, BlendModeCompat.MULTIPLY),
    SCREEN("Screen", PorterDuff.Mode.SCREEN, BlendModeCompat.SCREEN),
    OVERLAY("Overlay", PorterDuff.Mode.OVERLAY, BlendModeCompat.OVERLAY),
    DARKEN("Darken", PorterDuff.Mode.DARKEN, BlendModeCompat.DARKEN),
    LIGHTEN("Lighten", PorterDuff.Mode.LIGHTEN, BlendModeCompat.LIGHTEN),
    COLOR_DODGE("ColorDodge", null, BlendModeCompat.COLOR_DODGE),
    COLOR_BURN("ColorBurn", null, BlendModeCompat.COLOR_BURN),
    HARD_LIGHT("HardLight", null, BlendModeCompat.HARD_LIGHT),
    SOFT_LIGHT("SoftLight", null, BlendModeCompat.SOFT_LIGHT),
    DIFFERENCE("Difference", null, BlendModeCompat.DIFFERENCE),
    EXCLUSION("Exclusion", null, BlendModeCompat.EXCLUSION),
    HUE("Hue", null, BlendModeCompat.HUE),
    SATURATION("Saturation", null, BlendModeCompat.SATURATION),
    COLOR("Color", null, BlendModeCompat.COLOR),
    LUMINOSITY("Luminosity", null, BlendModeCompat.LUMINOSITY);

    /**
     * Matched exactly, case included, against the /BM value: "ColorDodge" matches, while
     * "colordodge" falls back to NORMAL.
     */
    private final String pdfName;
    private final PorterDuff.Mode porterDuffMode;
    private final BlendModeCompat blendModeCompat;

    BlendMode(String pdfName, PorterDuff.Mode porterDuffMode, BlendModeCompat blendModeCompat) {
        this.pdfName = pdfName;
        this.porterDuffMode = porterDuffMode;
        this.blendModeCompat = blendModeCompat;
    }

    /**
     * Only the modes whose PorterDuff form blends colours the PDF way; PorterDuff MULTIPLY
     * multiplies alpha too, so it is left to BlendModeCompat.
     */
    public final PorterDuff.Mode toPorterDuffMode() {
        return this.porterDuffMode;
    }

    /**
     * Null only for NORMAL; every other constant has a BlendModeCompat.
     */
    public final BlendModeCompat toBlendModeCompat() {
        return this.blendModeCompat;
    }

    /**
     * /BM is a name or an array of names (the first one known is used); Compatible and unknown
     * names are Normal.
     */
    public static BlendMode fromObject(Object bm) {
        // For an array such as [/Foo /Multiply], /Foo matches nothing and MULTIPLY is returned. An
        // empty array, or one with no known name, gives NORMAL.
        if (bm instanceof COSArray) {
            COSArray array = (COSArray) bm;
            for (int i = 0; i < array.size(); i++) {
                BlendMode mode = byName(array.getObject(i));
                if (mode != null) {
                    return mode;
                }
            }
            return NORMAL;
        }
        BlendMode mode = byName(bm);
        return mode != null ? mode : NORMAL;
    }

    /**
     * Linear search over values(). It returns null for anything that is not an equal String, which
     * lets fromObject tell a miss from a match.
     */
    private static BlendMode byName(Object name) {
        for (BlendMode mode : values()) {
            if (mode.pdfName.equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
