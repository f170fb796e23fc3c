package com.selrevan.pdfbox.model.graphics.color;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSNumber;

/**
 * A colour value: its components in a colour space. A pattern colour also keeps the pattern name
 * that follows the components (scn /P1, or 0.5 /P1 for an uncoloured pattern).
 */
public final class PDColor {
    public static final ColorConverter converter = new ColorConverter();

    public final ColorSpace colorSpace;

    private final float[] components;

    private final String patternName;

    public PDColor(float[] components, ColorSpace colorSpace) {
        Intrinsics.checkNotNullParameter(components, "components");
        Intrinsics.checkNotNullParameter(colorSpace, "colorSpace");
        this.components = components;
        this.colorSpace = colorSpace;
        this.patternName = null;
    }

    /**
     * Operands as parsed: numbers become the components, a name is the pattern name.
     */
    public PDColor(List<?> args, ColorSpace colorSpace) {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(colorSpace, "colorSpace");
        float[] values = new float[args.size()];
        int count = 0;
        String name = null;
        for (Object arg : args) {
            if (arg instanceof COSNumber) {
                values[count++] = ((COSNumber) arg).floatValue();
            } else if (arg instanceof String) {
                name = (String) arg;
            }
        }
        this.components = Arrays.copyOf(values, count);
        this.colorSpace = colorSpace;
        this.patternName = name;
    }

    public final float[] getComponents() {
        return this.components;
    }

    public final ColorSpace getColorSpace() {
        return this.colorSpace;
    }

    public final String getPatternName() {
        return this.patternName;
    }

    public final int toArgb(float alpha) {
        float[] rgb = new float[3];
        this.colorSpace.toRgb(this.components, rgb);
        return converter.toArgb(rgb, alpha);
    }

    public final int toColor(float alpha) {
        return toArgb(alpha);
    }

    @Override
    public String toString() {
        return "PDColor(" + Arrays.toString(this.components) + (this.patternName != null ? " /" + this.patternName : "") + ", " + this.colorSpace.getName() + ")";
    }

    /**
     * Packs RGB components 0..1 and an alpha 0..1 into an Android colour int.
     */
    public static final class ColorConverter {
        public final int toArgb(float[] rgb, float alpha) {
            return (toByte(alpha) << 24) | (toByte(rgb[0]) << 16) | (toByte(rgb[1]) << 8) | toByte(rgb[2]);
        }

        public static int toArgbDefault$default(ColorConverter converter, float[] rgb, float alpha, int defaults, Object marker) {
            if ((defaults & 2) != 0) {
                alpha = 1.0f;
            }
            return converter.toArgb(rgb, alpha);
        }

        private static int toByte(float v) {
            // Out-of-range values (from functions or Decode arrays) are clamped, NaN gives 0.
            if (!(v > 0.0f)) {
                return 0;
            }
            return v >= 1.0f ? 255 : (int) (v * 255.0f + 0.5f);
        }
    }
}
