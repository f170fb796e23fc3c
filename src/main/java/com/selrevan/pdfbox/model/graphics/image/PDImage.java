/*
 * Decodes PDF images into Android bitmaps. getBitmap asks decodePixels for ARGB pixels and the
 * output size, then applies any /Mask stencil and /SMask as alpha. decodePixels hands DCT data to
 * BitmapFactory. Every other format goes through decodeSamples, which reads packed samples row by
 * row, applies /Decode and colour-key masking, and converts through the colour space. Subclasses
 * supply only the filtered data and the colour space. Parameter reads accept both full and
 * abbreviated keys.
 */
package com.selrevan.pdfbox.model.graphics.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.ICCBasedColorSpace;
import com.selrevan.pdfbox.model.graphics.color.IndexedColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceCMYK;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceGray;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceRGB;

import java.util.Arrays;
import java.util.List;

import pdf.cos.COSArray;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.util.Log;
import pdfcontent.PdfResources;

/**
 * An image, from an XObject or inline: 1 to 16 bits per component in any colour space, /Decode,
 * stencil masks (/ImageMask), /Mask (a stencil or a colour-key range) and /SMask. DCT data goes to
 * BitmapFactory; JPX has no decoder here and leaves the area blank.
 * <p>
 * A stencil mask decodes to black where it paints and white elsewhere; the renderer turns that
 * into coverage.
 */
public abstract class PDImage {
    /**
     * The image parameters: the stream dictionary or the inline BI dictionary.
     */
    protected final CosDictionaryBase dict;
    protected final PdfResources resources;

    protected PDImage(CosDictionaryBase dict, PdfResources resources) {
        this.dict = dict;
        this.resources = resources;
    }

    /**
     * The sample data with the filters applied (DCT and JPX data stay encoded).
     */
    protected abstract byte[] getData();

    /**
     * The image's colour space, or null for a stencil mask.
     */
    public abstract ColorSpace getColorSpace();

    // The key's value; inline images may use the abbreviation.
    protected final Object get(String key, String abbreviation) {
        // Callers pass null as the abbreviation for keys that have none, such as Mask and SMask.
        return this.dict.getObjectWithFallback(key, abbreviation);
    }

    private int getInt(String key, String abbreviation, int defaultValue) {
        Object value = get(key, abbreviation);
        // A missing or non-numeric value gives the default.
        return value instanceof pdf.cos.COSNumber ? ((pdf.cos.COSNumber) value).intValue() : defaultValue;
    }

    public int getWidth() {
        // A missing width is 0, which decodePixels treats as nothing to draw.
        return getInt("Width", "W", 0);
    }

    public int getHeight() {
        return getInt("Height", "H", 0);
    }

    public final int getBitsPerComponent() {
        // A stencil mask is always 1 bit, whatever /BitsPerComponent says.
        return isStencil() ? 1 : getInt("BitsPerComponent", "BPC", 8);
    }

    public final boolean isStencil() {
        // Accepts either a Java Boolean or a COSBoolean; anything else counts as false.
        return Boolean.TRUE.equals(toBoolean(get("ImageMask", "IM")));
    }

    public final boolean getInterpolate() {
        return Boolean.TRUE.equals(toBoolean(get("Interpolate", "I")));
    }

    private static Boolean toBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : (value instanceof pdf.cos.COSBoolean ? ((pdf.cos.COSBoolean) value).getValue() : null);
    }

    private String getLastFilter() {
        List<String> filters = this.dict.getFilterNames();
        // The last filter decides the decoder. For [/ASCII85Decode /DCTDecode] that is DCTDecode.
        return filters == null || filters.isEmpty() ? null : filters.get(filters.size() - 1);
    }

    public static Bitmap getBitmap$default(PDImage image, int subsampling, int defaults, Object marker) {
        // Bit 1 marks subsampling as omitted, so every sample is taken.
        if ((defaults & 1) != 0) {
            subsampling = 1;
        }
        return image.getBitmap(subsampling);
    }

    /**
     * The image in ARGB, every subsampling-th sample in each direction (DCT: BitmapFactory's
     * inSampleSize), with its masks applied as alpha.
     */
    public Bitmap getBitmap(int subsampling) {
        int[] size = new int[2];
        // Subsampling below 1 is raised to 1. decodePixels always fills size, even when it returns
        // null.
        int[] pixels = decodePixels(Math.max(1, subsampling), size);
        if (pixels == null) {
            // Nothing could be decoded, so an empty bitmap of the expected size stands in.
            return Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        }
        // Masks are ignored on a stencil mask. When both /Mask and /SMask are streams, both apply
        // and their alphas multiply.
        if (!isStencil()) {
            Object mask = get("Mask", null);
            if (mask instanceof COSStream) {
                applyMask(pixels, size, new ImageXObject((COSStream) mask, this.resources), false);
            }
            Object softMask = get("SMask", null);
            if (softMask instanceof COSStream) {
                applyMask(pixels, size, new ImageXObject((COSStream) softMask, this.resources), true);
            }
        }
        return Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888);
    }

    // Scales each pixel's alpha by the mask sample at the same relative place: a soft mask's gray
    // level, or 0 where a stencil /Mask does not paint.
    private void applyMask(int[] pixels, int[] size, PDImage mask, boolean soft) {
        int[] maskSize = new int[2];
        int[] maskPixels = mask.decodePixels(1, maskSize);
        if (maskPixels == null || maskSize[0] == 0 || maskSize[1] == 0) {
            return;
        }
        int w = size[0];
        int h = size[1];
        for (int y = 0; y < h; y++) {
            // Nearest-sample mapping, done in long to avoid overflow. With an image 100 wide and a
            // mask 50 wide, x = 99 reads mask column 99 * 50 / 100 = 49.
            int my = (int) ((long) y * maskSize[1] / h);
            for (int x = 0; x < w; x++) {
                int mx = (int) ((long) x * maskSize[0] / w);
                // Only the low byte is read; this is the blue channel, which equals the grey level
                // for grey and stencil masks.
                int level = maskPixels[my * maskSize[0] + mx] & 0xff;
                // A stencil decodes to black (level 0) where it paints: those pixels keep their
                // alpha and all others become transparent.
                int alpha = soft ? level : (level == 0 ? 255 : 0);
                int pixel = pixels[y * w + x];
                // Scales the existing alpha: 255 with a level of 128 gives 128.
                pixels[y * w + x] = (pixel & 0xffffff) | ((((pixel >>> 24) * alpha) / 255) << 24);
            }
        }
    }

    // Decodes to ARGB pixels and stores the size; null when there is nothing to draw (the size
    // is still set).
    private int[] decodePixels(int subsampling, int[] size) {
        int width = getWidth();
        int height = getHeight();
        // Rounds up so the last partial step keeps a sample: width 10 with subsampling 3 gives 4
        // columns (0, 3, 6 and 9). The floor of 1 keeps the size valid for an empty bitmap.
        size[0] = Math.max(1, (width + subsampling - 1) / subsampling);
        size[1] = Math.max(1, (height + subsampling - 1) / subsampling);
        String filter = getLastFilter();
        if ("DCTDecode".equals(filter) || "DCT".equals(filter)) {
            byte[] data = getData();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory may pick a different scale than asked for, so the real size is taken
            // from the decoded bitmap below.
            options.inSampleSize = subsampling;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                Log.warn("Cannot decode JPEG image");
                return null;
            }
            size[0] = bitmap.getWidth();
            size[1] = bitmap.getHeight();
            int[] pixels = new int[size[0] * size[1]];
            bitmap.getPixels(pixels, 0, size[0], 0, 0, size[0], size[1]);
            // The pixels are already copied out, so the bitmap can be freed at once.
            bitmap.recycle();
            return pixels;
        }
        if ("JPXDecode".equals(filter)) {
            Log.warn("JPX images are not supported");
            return null;
        }
        boolean stencil = isStencil();
        ColorSpace cs = stencil ? null : getColorSpace();
        // A stencil mask is the only image allowed without a colour space.
        if (width <= 0 || height <= 0 || (!stencil && cs == null)) {
            return null;
        }
        return decodeSamples(getData(), cs, width, height, subsampling, size[0], size[1]);
    }

    private int[] decodeSamples(byte[] data, ColorSpace cs, int width, int height, int subsampling, int outWidth, int outHeight) {
        boolean stencil = cs == null;
        int bits = getBitsPerComponent();
        int n = stencil ? 1 : cs.getComponentCount();
        // The largest sample value: 255 for 8 bits, 1 for 1 bit.
        int max = (1 << bits) - 1;
        float[] decode = getDecode(cs, bits, n);
        int[] colorKey = getColorKey(n);
        // Bytes per row, rounded up because each row starts on a byte boundary. Width 10 with 3
        // components of 1 bit is 30 bits, so 4 bytes.
        long stride = ((long) width * n * bits + 7) / 8;
        int[] pixels = new int[outWidth * outHeight];
        float[] rgb = new float[3];
        int[] lookup = null;
        boolean direct = false;
        // A stencil is always 1 bit with one component, so it always takes this table path and a
        // null colour space is never reached below.
        if (n == 1 && bits <= 8) {
            // One component of at most 8 bits: every sample value is converted once.
            lookup = new int[max + 1];
            float[] v = new float[1];
            for (int s = 0; s <= max; s++) {
                // Maps the sample linearly onto the decode range. With /Decode [1 0] at 1 bit,
                // sample 0 gives 1 and sample 1 gives 0.
                v[0] = decode[0] + s * (decode[1] - decode[0]) / max;
                if (stencil) {
                    lookup[s] = v[0] < 0.5f ? 0xff000000 : 0xffffffff;
                } else if (colorKey != null && s >= colorKey[0] && s <= colorKey[1]) {
                    // A sample inside the colour-key range becomes fully transparent.
                    lookup[s] = 0;
                } else {
                    lookup[s] = cs.componentsToArgb(v, rgb);
                }
            }
        } else if (bits == 8 && colorKey == null && Arrays.equals(decode, cs.getDecode()) && hasByteConversion(cs)) {
            direct = true;
        }
        int[] samples = new int[n];
        float[] v = new float[n];
        for (int oy = 0; oy < outHeight; oy++) {
            // Skips subsampling rows of the input for each output row.
            long rowBit = (long) oy * subsampling * stride * 8;
            long rowOffset = rowBit / 8;
            for (int ox = 0; ox < outWidth; ox++) {
                int x = ox * subsampling;
                int pixel;
                if (lookup != null) {
                    pixel = lookup[readSample(data, rowBit + (long) x * bits, bits)];
                } else if (direct) {
                    // When the row's data ends before this pixel's bytes, the pixel becomes opaque
                    // black.
                    pixel = rowOffset + (long) (x + 1) * n <= data.length ? cs.toArgb(data, (int) rowOffset, x, 8, null, rgb) : 0xff000000;
                } else {
                    long bit = rowBit + (long) x * n * bits;
                    boolean keyed = colorKey != null;
                    for (int i = 0; i < n; i++) {
                        samples[i] = readSample(data, bit + (long) i * bits, bits);
                        // A pixel is keyed out only if every component lies inside its own [min
                        // max] range.
                        keyed = keyed && samples[i] >= colorKey[2 * i] && samples[i] <= colorKey[2 * i + 1];
                        v[i] = decode[2 * i] + samples[i] * (decode[2 * i + 1] - decode[2 * i]) / max;
                    }
                    if (keyed) {
                        pixel = 0;
                    } else {
                        pixel = cs.componentsToArgb(v, rgb);
                    }
                }
                pixels[oy * outWidth + ox] = pixel;
            }
        }
        return pixels;
    }

    // Spaces whose toArgb reads 8-bit samples straight from the data.
    private static boolean hasByteConversion(ColorSpace cs) {
        // An ICC-based space counts by its alternate space.
        if (cs instanceof ICCBasedColorSpace) {
            cs = ((ICCBasedColorSpace) cs).getAlternate();
        }
        return cs instanceof PDDeviceGray || cs instanceof PDDeviceRGB || cs instanceof PDDeviceCMYK;
    }

    // Samples past the end of short data read as 0.
    private static int readSample(byte[] data, long bit, int bits) {
        // Sub-byte samples never straddle a byte, because rows are byte-aligned and a byte holds a
        // whole number of them.
        int index = (int) (bit >> 3);
        if (bits == 8) {
            return index < data.length ? data[index] & 0xff : 0;
        }
        if (bits == 16) {
            return index + 1 < data.length ? ((data[index] & 0xff) << 8) | (data[index + 1] & 0xff) : 0;
        }
        if (index >= data.length) {
            return 0;
        }
        // Counts from the most significant bit. At 2 bits, bit position 10 lies in byte 1 at
        // offset 2, so the shift is 4.
        int shift = 8 - bits - (int) (bit & 7);
        return (data[index] >> shift) & ((1 << bits) - 1);
    }

    private float[] getDecode(ColorSpace cs, int bits, int n) {
        Object decode = get("Decode", "D");
        // /Decode is used only when it has a pair for every component; a shorter array falls back
        // to the defaults.
        if (decode instanceof COSArray && ((COSArray) decode).size() >= 2 * n) {
            return ((COSArray) decode).toFloatArray();
        }
        if (cs == null) {
            return new float[]{0.0f, 1.0f};
        }
        if (cs instanceof IndexedColorSpace) {
            // Indexed samples decode to their own index values: at 8 bits the range is [0 255], so
            // sample 200 gives component 200.
            return new float[]{0.0f, (1 << bits) - 1};
        }
        return cs.getDecode();
    }

    // A /Mask array: [min max] of raw sample values per component, masked when all match.
    private int[] getColorKey(int n) {
        Object mask = get("Mask", null);
        if (!(mask instanceof COSArray) || ((COSArray) mask).size() < 2 * n) {
            return null;
        }
        COSArray array = (COSArray) mask;
        int[] key = new int[2 * n];
        for (int i = 0; i < 2 * n; i++) {
            // Entries that cannot be read become 0. The ranges compare raw samples before /Decode,
            // so [0 10] on 8-bit grey masks samples 0 through 10.
            key[i] = array.getIntOr(i, 0);
        }
        return key;
    }
}
