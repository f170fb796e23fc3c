/*
 * Reads a PDF font descriptor dictionary: style flags, embedded font streams and the missing-glyph
 * width. Flags are read once at construction, defaulting to 0, so later changes to the
 * dictionary's Flags entry are not seen. Each embedded-stream getter returns null when the entry
 * is absent or is not a stream. The companion object has no members.
 */
package app.font;

import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pdf.util.Log;

public final class FontDescriptor {
    public static final Companion Companion = new Companion(null);
    private final CosDictionaryBase dict;
    /**
     * The masks tested below, 1, 2, 4 and 64, are the PDF font flag bits FixedPitch, Serif,
     * Symbolic and Italic.
     */
    private int flags;

    public FontDescriptor(CosDictionaryBase dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        this.dict = dict;
        this.flags = this.dict.getIntOrDefault("Flags", 0);
    }

    public final boolean isFixedPitch() {
        return Log.hasFlag(this.flags, 1);
    }

    public final boolean isSerif() {
        return Log.hasFlag(this.flags, 2);
    }

    public final boolean isSymbolic() {
        return Log.hasFlag(this.flags, 4);
    }

    public final boolean isItalic() {
        return Log.hasFlag(this.flags, 64);
    }

    public final COSStream getFontFile2() {
        // A FontFile2 entry holds a TrueType program, FontFile3 a compact or OpenType program, and
        // FontFile a Type 1 program.
        Object value = this.dict.getObject("FontFile2");
        return value instanceof COSStream ? (COSStream) value : null;
    }

    public final COSStream getFontFile3() {
        Object value = this.dict.getObject("FontFile3");
        return value instanceof COSStream ? (COSStream) value : null;
    }

    public final COSStream getFontFile() {
        Object value = this.dict.getObject("FontFile");
        return value instanceof COSStream ? (COSStream) value : null;
    }

    public final float getMissingWidth() {
        // Returns 0 when MissingWidth is absent; the width logic in SimpleFont treats 0 as no
        // missing width.
        return this.dict.getFloat("MissingWidth", 0.0F);
    }

    @Override
    public String toString() {
        Object value = this.dict.getObject("FontName");
        // FontName is used only when the stored object is a Java String; otherwise the whole
        // dictionary's text stands in.
        String fontName = value instanceof String ? (String) value : null;
        if (fontName == null) {
            fontName = this.dict.toString();
        }

        return fontName;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
