/*
 * Converts CMYK colors to RGB by interpolating in a 9x9x9x9 lookup table passed to the
 * constructor. toRgb takes 0..1 components and toArgb reads four 8-bit samples per pixel. Both
 * bring values to a 0..255 scale and call interpolate through Companion.convert. The initial color
 * is (0, 0, 0, 1).
 */
package com.selrevan.pdfbox.model.graphics.color;

import base.ColorSpaceBase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pdf.util.Log;
import kotlin.ranges.IntRange;

public final class PDDeviceCMYK extends ColorSpaceBase {
    public static final Companion Companion = new Companion(null);

    /**
     * Lookup table of 9^4 grid points with 3 bytes (R, G, B) each, so it must hold at least 19683
     * bytes.
     */
    private final byte[] data;

    private final PDColor color = new PDColor(new float[]{0.0f, 0.0f, 0.0f, 1.0f}, this);

    private final String name = "DeviceCMYK";

    /**
     * One [0,1] range per component; getDecode returns this same array to every caller.
     */
    private final float[] decode = new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f};

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public float[] getDecode() {
        return this.decode;
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public PDColor getColor() {
        return this.color;
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public String getName() {
        return this.name;
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public int getComponentCount() {
        return 4;
    }

    public PDDeviceCMYK(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public int toArgb(byte[] buf, int offset, int index, int bits, IntRange mask, float[] rgbTmp) {
        Intrinsics.checkNotNullParameter(buf, "buf");
        Intrinsics.checkNotNullParameter(rgbTmp, "rgbTmp");
        if (bits != 8) {
            throw new IllegalStateException(("Unsupported bits: " + bits).toString());
        }
        // Four bytes per pixel in C, M, Y, K order; for example, offset 0 and index 2 read bytes 8
        // to 11.
        int pos = offset + (index * 4);
        float c = Log.getUnsigned(buf[pos]);
        float m = Log.getUnsigned(buf[pos + 1]);
        float y = Log.getUnsigned(buf[pos + 2]);
        float k = Log.getUnsigned(buf[pos + 3]);
        Companion.convert(Companion, c, m, y, k, this.data, rgbTmp);
        return PDColor.converter.toArgb(rgbTmp, 1.0f);
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public void toRgb(float[] v, float[] dst) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(dst, "dst");
        // interpolate works on a 0..255 scale, so 0..1 inputs are scaled first.
        Companion.convert(Companion, v[0] * 255.0f, v[1] * 255.0f, v[2] * 255.0f, v[3] * 255.0f, this.data, dst);
    }

    public static final class Companion {

        private Companion() {
        }

        public static final void convert(Companion companion, float c, float m, float y, float k, byte[] data, float[] rgb) {
            companion.interpolate(c, m, y, k, data, rgb);
        }

        // Interpolates RGB from a 9x9x9x9 grid of 3-byte samples indexed by C, M, Y and K.
        private final void interpolate(float c, float m, float y, float k, byte[] data, float[] rgb) {
            // Each component is rounded to the nearest integer and scaled by 256; a component of
            // 255 becomes 65280.
            int c1 = ((int) (0.49999997f + c)) << 8;
            int m1 = ((int) (0.49999997f + m)) << 8;
            int y1 = ((int) (0.49999997f + y)) << 8;
            int k1 = ((int) (0.49999997f + k)) << 8;
            // Nearest grid index: one grid step is 8192 units and adding 4096 rounds, so 255 gives
            // (65280 + 4096) >> 13 = 8 and 0 gives 0.
            int c2 = (c1 + 4096) >> 13;
            int m2 = (m1 + 4096) >> 13;
            int y2 = (y1 + 4096) >> 13;
            int k2 = (k1 + 4096) >> 13;
            // Flat offset of the nearest grid point; the axis strides are 729, 81, 9 and 1 points
            // of 3 bytes each.
            int base = ((((c2 * 729) + (m2 * 81)) + (y2 * 9)) + k2) * 3;
            int rv = sampleAt(data, base) << 8;
            int gIndex = base + 1;
            int gv = sampleAt(data, gIndex) << 8;
            int bIndex = base + 2;
            int bv = sampleAt(data, bIndex) << 8;
            // The neighbour on each axis is the floor index when the value lies below its nearest
            // grid point, else the next index up; at index 8 it is 7. Example: 255 has floor 7 and
            // nearest 8, so its neighbour is 7.
            int c3 = c1 >> 13;
            if (c3 == c2) {
                c3 = c3 == 8 ? c3 - 1 : c3 + 1;
            }
            int m3 = m1 >> 13;
            if (m3 == m2) {
                m3 = m3 == 8 ? m3 - 1 : m3 + 1;
            }
            int y3 = y1 >> 13;
            if (y3 == y2) {
                y3 = y3 == 8 ? y3 - 1 : y3 + 1;
            }
            int k3 = k1 >> 13;
            if (k3 == k2) {
                k3 = k3 == 8 ? k3 - 1 : k3 + 1;
            }
            // One C step is 729 * 3 = 2187 bytes. cw is the signed distance from the grid point in
            // 1/8192 steps, negated when the neighbour lies below. So (base - neighbour) * cw / 32
            // adds the linear move toward the neighbour in 256-scaled units. For c = 255, cw =
            // (65280 - 65536) * 1 = -256, a move of 1/32 of a step toward index 7.
            int cNeighbour = ((c3 - c2) * 2187) + base;
            int cw = (c1 - (c2 << 13)) * (c2 - c3);
            rv = rv + (sampleAt(data, base) - sampleAt(data, cNeighbour)) * cw / 32;
            gv = gv + (sampleAt(data, gIndex) - sampleAt(data, cNeighbour + 1)) * cw / 32;
            bv = bv + (sampleAt(data, bIndex) - sampleAt(data, cNeighbour + 2)) * cw / 32;
            // The M, Y and K axes repeat the same correction with byte strides 243, 27 and 3, and
            // the four corrections are summed independently.
            int mNeighbour = ((m3 - m2) * 243) + base;
            int mw = (m1 - (m2 << 13)) * (m2 - m3);
            rv = rv + (sampleAt(data, base) - sampleAt(data, mNeighbour)) * mw / 32;
            gv = gv + (sampleAt(data, gIndex) - sampleAt(data, mNeighbour + 1)) * mw / 32;
            bv = bv + (sampleAt(data, bIndex) - sampleAt(data, mNeighbour + 2)) * mw / 32;
            int yNeighbour = ((y3 - y2) * 27) + base;
            int yw = (y1 - (y2 << 13)) * (y2 - y3);
            rv = rv + (sampleAt(data, base) - sampleAt(data, yNeighbour)) * yw / 32;
            gv = gv + (sampleAt(data, gIndex) - sampleAt(data, yNeighbour + 1)) * yw / 32;
            bv = bv + (sampleAt(data, bIndex) - sampleAt(data, yNeighbour + 2)) * yw / 32;
            int kNeighbour = ((k3 - k2) * 3) + base;
            int kw = (k1 - (k2 << 13)) * (k2 - k3);
            rv = rv + (sampleAt(data, base) - sampleAt(data, kNeighbour)) * kw / 32;
            gv = gv + (sampleAt(data, gIndex) - sampleAt(data, kNeighbour + 1)) * kw / 32;
            bv = bv + (sampleAt(data, bIndex) - sampleAt(data, kNeighbour + 2)) * kw / 32;
            // Negative sums are clamped to 0, then the 256 scale is dropped and the value divided
            // by 255 to give 0..1 components.
            int rv2 = Math.max(rv, 0);
            int gv2 = Math.max(gv, 0);
            int bv2 = Math.max(bv, 0);
            rgb[0] = (rv2 >> 8) * 0.003921569f;
            rgb[1] = (gv2 >> 8) * 0.003921569f;
            rgb[2] = (bv2 >> 8) * 0.003921569f;
        }

        private static final int sampleAt(byte[] data, int index) {
            return Log.getUnsigned(data[index]);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Loads the PdfJpg native library when the class is first initialized; if it cannot be
        // loaded, class initialization fails.
        System.loadLibrary("PdfJpg");
    }
}
