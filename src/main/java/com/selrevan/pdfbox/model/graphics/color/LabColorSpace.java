package com.selrevan.pdfbox.model.graphics.color;

import base.ArrayColorSpaceBase;
import pdf.cos.COSArray;
import pdf.cos.CosDictionaryBase;

/**
 * [/Lab dict]: L* from 0 to 100, a* and b* within /Range (-100 to 100 by default), converted to
 * CIE XYZ relative to the white point, then to sRGB. The white point is taken as D65's, so the
 * space's white maps to sRGB white.
 */
public final class LabColorSpace extends ArrayColorSpaceBase {
    private final float[] range;
    private final PDColor color;

    public LabColorSpace(COSArray array) {
        super(array);
        Object dict = array.getObject(1);
        COSArray given = dict instanceof CosDictionaryBase ? ((CosDictionaryBase) dict).getArray("Range") : null;
        // A Range of any other length is ignored in favour of the default.
        this.range = given != null && given.size() == 4 ? given.toFloatArray() : new float[]{-100, 100, -100, 100};
        this.color = new PDColor(new float[]{0, clamp(0, range[0], range[1]), clamp(0, range[2], range[3])}, this);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    // The inverse of the CIE lightness function.
    private static double g(double x) {
        // Below 6/29 the curve turns linear; both branches give 216/24389 there, so it is
        // continuous.
        return x >= 6.0 / 29 ? x * x * x : 108.0 / 841 * (x - 4.0 / 29);
    }

    // Linear sRGB to its gamma-encoded value, from 0 to 1.
    private static float encode(double c) {
        // Values outside the sRGB gamut are clipped to 0 or 1.
        double v = c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
        return (float) Math.max(0, Math.min(1, v));
    }

    @Override
    public PDColor getColor() {
        return this.color;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public float[] getDecode() {
        return new float[]{0, 100, range[0], range[1], range[2], range[3]};
    }

    @Override
    public String getName() {
        return "Lab";
    }

    @Override
    public void toRgb(float[] v, float[] rgb) {
        // Trace: L* 100 with a* and b* at 0 gives m 1, y 1, x 0.9505 and z 1.089, about 1 in each
        // channel, which is white. L* 0 gives m 16/116, below 6/29, so every channel is 0, which
        // is black.
        double m = (clamp(v[0], 0, 100) + 16) / 116.0;
        double x = 0.9505 * g(m + clamp(v[1], range[0], range[1]) / 500.0);
        double y = g(m);
        double z = 1.089 * g(m - clamp(v[2], range[2], range[3]) / 200.0);
        rgb[0] = encode(3.2406 * x - 1.5372 * y - 0.4986 * z);
        rgb[1] = encode(-0.9689 * x + 1.8758 * y + 0.0415 * z);
        rgb[2] = encode(0.0557 * x - 0.2040 * y + 1.0570 * z);
    }
}
