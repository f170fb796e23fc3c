/*
 * Hands every colour operation to an alternate space chosen once in create. That space is the
 * profile stream's /Alternate when present, otherwise a device space picked by /N. The constructor
 * is private, so create is the only way in. getColor takes the alternate's initial components but
 * tags them with this space.
 */
package com.selrevan.pdfbox.model.graphics.color;

import base.ArrayColorSpaceBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import pdf.cos.COSArray;
import pdf.cos.COSStream;
import pdfcontent.PdfResources;

/**
 * [/ICCBased stream]: Android cannot build a colour space from the profile, so colours go through
 * the /Alternate space, or the device space with the profile's /N components.
 */
public final class ICCBasedColorSpace extends ArrayColorSpaceBase {
    public static final Companion Companion = new Companion(null);

    private final ColorSpace alternate;

    private ICCBasedColorSpace(COSArray array, ColorSpace alternate) {
        super(array);
        this.alternate = alternate;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ColorSpace create(COSArray array, PdfResources resources) {
            // The second array element must be a stream; anything else fails the cast with a
            // ClassCastException.
            COSStream stream = (COSStream) array.getObject(1);
            Object alternate = stream.getObject("Alternate");
            if (alternate == null) {
                int n = stream.getInt("N", 3);
                // N of 1 gives DeviceGray and 4 gives DeviceCMYK. A value of 3, a missing N and
                // any other count give DeviceRGB, so N of 2 ends up with three components.
                alternate = n == 1 ? "DeviceGray" : n == 4 ? "DeviceCMYK" : "DeviceRGB";
            }
            return new ICCBasedColorSpace(array, ColorSpace.Companion.fromObject(alternate, resources, false));
        }
    }

    public final ColorSpace getAlternate() {
        return this.alternate;
    }

    @Override
    public PDColor getColor() {
        // The components come from the alternate, so their count matches getComponentCount.
        return new PDColor(this.alternate.getColor().getComponents(), this);
    }

    @Override
    public int getComponentCount() {
        return this.alternate.getComponentCount();
    }

    @Override
    public float[] getDecode() {
        return this.alternate.getDecode();
    }

    @Override
    public String getName() {
        return "ICCBased";
    }

    @Override
    public void toRgb(float[] v, float[] rgb) {
        this.alternate.toRgb(v, rgb);
    }

    @Override
    public int toArgb(byte[] buf, int offset, int index, int bits, kotlin.ranges.IntRange mask, float[] rgbTmp) {
        // Passes every argument through unchanged, so packed samples decode exactly as in the
        // alternate space.
        return this.alternate.toArgb(buf, offset, index, bits, mask, rgbTmp);
    }
}
