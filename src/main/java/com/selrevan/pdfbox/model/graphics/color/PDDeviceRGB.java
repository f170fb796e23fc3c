/*
 * Provides DeviceRGB as one shared instance with three components, initial color black and [0,1]
 * decode ranges. toRgb passes colors through unchanged, and toArgb packs 8-bit samples into opaque
 * ARGB.
 */
package com.selrevan.pdfbox.model.graphics.color;

import java.util.Arrays;

import base.ColorSpaceBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pdf.util.Log;
import kotlin.ranges.IntRange;

public final class PDDeviceRGB extends ColorSpaceBase {
    private static final PDDeviceRGB INSTANCE;
    public static final PDDeviceRGBCompanion Companion = new PDDeviceRGBCompanion(null);

    private final PDColor color = new PDColor(new float[]{0.0f, 0.0f, 0.0f}, this);

    private final String name = "DeviceRGB";

    public static final class PDDeviceRGBCompanion {

        private PDDeviceRGBCompanion() {
        }

        public final PDDeviceRGB getInstance() {
            return PDDeviceRGB.getInstance();
        }

        public PDDeviceRGBCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PDDeviceRGB getInstance() {
        return INSTANCE;
    }

    @Override
    public float[] getDecode() {
        // A new array on each call, so callers may change it.
        return new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f};
    }

    @Override
    public PDColor getColor() {
        return this.color;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public int toArgb(byte[] buf, int offset, int index, int bits, IntRange mask, float[] rgbTmp) {
        Intrinsics.checkNotNullParameter(buf, "buf");
        Intrinsics.checkNotNullParameter(rgbTmp, "rgbTmp");
        if (bits != 8) {
            throw new IllegalStateException(("Unsupported bits: " + bits).toString());
        }
        // Three bytes per pixel in R, G, B order: offset 4 and index 2 read bytes 10 to 12. mask
        // is not applied here, so no sample becomes transparent.
        int pos = (index * 3) + offset;
        return 0xff000000 | (Log.getUnsigned(buf[pos]) << 16) | (Log.getUnsigned(buf[pos + 1]) << 8) | Log.getUnsigned(buf[pos + 2]);
    }

    @Override
    public void toRgb(float[] v, float[] dst) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(dst, "dst");
        // Only a three-component color is copied; any other length gives black (0, 0, 0).
        if (v.length == 3) {
            System.arraycopy(v, 0, dst, 0, 3);
            return;
        }
        Arrays.fill(dst, 0, 3, 0.0f);
    }

    /**
     * Private, so getInstance is the way to obtain the instance.
     */
    private PDDeviceRGB() {
    }

    static {
        INSTANCE = new PDDeviceRGB();
    }
}
