/*
 * Provides DeviceGray as one shared instance with one component, initial color 0 and decode range
 * [0,1]. toRgb copies the gray level into R, G and B, and toArgb reads 1-bit or 8-bit packed
 * samples.
 */
package com.selrevan.pdfbox.model.graphics.color;

import android.graphics.Color;
import base.ColorSpaceBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pdf.util.Log;
import kotlin.ranges.IntRange;

public final class PDDeviceGray extends ColorSpaceBase {
    private static final PDDeviceGray INSTANCE;
    public static final PDDeviceGrayCompanion Companion = new PDDeviceGrayCompanion(null);

    private final PDColor color = new PDColor(new float[]{0.0f}, this);

    private final String name = "DeviceGray";

    public static final class PDDeviceGrayCompanion {

        private PDDeviceGrayCompanion() {
        }

        public final PDDeviceGray getInstance() {
            return PDDeviceGray.getInstance();
        }

        public PDDeviceGrayCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PDDeviceGray getInstance() {
        return INSTANCE;
    }

    @Override
    public float[] getDecode() {
        // A new array on each call, so callers may change it.
        return new float[]{0.0f, 1.0f};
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
        return 1;
    }

    @Override
    public int toArgb(byte[] buf, int offset, int index, int bits, IntRange mask, float[] rgbTmp) {
        Intrinsics.checkNotNullParameter(buf, "buf");
        Intrinsics.checkNotNullParameter(rgbTmp, "rgbTmp");
        if (bits == 1) {
            // 1-bit samples are packed most significant bit first. Index 10 tests byte offset+1
            // with mask 128 >> 2 = 32, and a set bit gives white.
            return (buf[offset + (index / 8)] & (128 >> (index & 7))) != 0 ? Color.WHITE : Color.BLACK;
        } else if (bits != 8) {
            throw new IllegalStateException(("Unsupported bits: " + bits).toString());
        } else {
            int gray = Log.getUnsigned(buf[offset + index]);
            // An 8-bit value inside mask becomes fully transparent 0; otherwise it is opaque gray
            // with the value in all three channels, e.g. 0x80 gives 0xFF808080.
            return (mask != null && mask.contains(gray)) ? 0 : (0xff000000 | (gray << 16) | (gray << 8) | gray);
        }
    }

    @Override
    public void toRgb(float[] v, float[] dst) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(dst, "dst");
        float f = v[0];
        dst[0] = f;
        dst[1] = f;
        dst[2] = f;
    }

    private PDDeviceGray() {
    }

    static {
        INSTANCE = new PDDeviceGray();
    }
}
