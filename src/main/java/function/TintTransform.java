/*
 * Builds and evaluates PDF functions. create turns a function object into a concrete subclass
 * chosen by /FunctionType, recursing for arrays of functions and for the parts of a stitching
 * function. Callers use transform, which clips the inputs to domain, calls the subclass's evaluate
 * and clips the outputs to range. The helpers clip and interpolate are shared by the subclasses.
 * domain and range may be null, and transform then skips that clipping.
 */
package function;

import java.util.ArrayList;
import java.util.List;

import pdf.cos.COSArray;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;

/**
 * A PDF function (types 0, 2, 3 and 4), as used by tint transforms, shadings and transfer
 * functions. Inputs are clipped to /Domain and outputs to /Range when it is given.
 */
public abstract class TintTransform {
    /**
     * Min/max pairs per input and per output from /Domain and /Range, or null when absent;
     * Identity and Joined always pass null.
     */
    protected final float[] domain;
    protected final float[] range;

    protected TintTransform(float[] domain, float[] range) {
        this.domain = domain;
        this.range = range;
    }

    /**
     * A function dictionary or stream, an array of one-output functions (their outputs joined in
     * order), or the name Identity.
     */
    public static TintTransform create(Object obj) {
        // An array gives one function per element. A single element is returned as it is, while
        // several are wrapped in Joined so their outputs are concatenated. An empty array gives a
        // Joined whose result is empty.
        if (obj instanceof COSArray) {
            COSArray array = (COSArray) obj;
            List<TintTransform> functions = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                functions.add(create(array.getObject(i)));
            }
            return functions.size() == 1 ? functions.get(0) : new Joined(functions);
        }
        // String.equals matches only when obj is the String Identity itself.
        if ("Identity".equals(obj)) {
            return new Identity();
        }
        if (!(obj instanceof CosDictionaryBase)) {
            throw new IllegalArgumentException("Expected a function but got: " + obj);
        }
        CosDictionaryBase dict = (CosDictionaryBase) obj;
        float[] domain = floats(dict, "Domain");
        float[] range = floats(dict, "Range");
        // A missing /FunctionType reads as -1 and so ends in the unsupported case. Types 0 and 4
        // are cast to COSStream because their data is the stream body. Type 4 text is decoded as
        // ISO-8859-1, so every byte becomes exactly one character.
        int type = dict.getInt("FunctionType", -1);
        switch (type) {
            case 0:
                return new Sampled((COSStream) dict, domain, range);
            case 2:
                return new Exponential(dict, domain, range);
            case 3:
                return new Stitching(dict, domain, range);
            case 4:
                return new PostScriptFunction(new String(((COSStream) dict).getBytes(), java.nio.charset.StandardCharsets.ISO_8859_1), domain, range);
            default:
                throw new IllegalArgumentException("Unsupported function type: " + type);
        }
    }

    /**
     * Gives null when the key is absent; each caller then uses its own default or skips the
     * clipping.
     */
    static float[] floats(CosDictionaryBase dict, String key) {
        COSArray array = dict.getArray(key);
        return array != null ? array.toFloatArray() : null;
    }

    /**
     * Inputs are clipped only when domain holds a pair for every input, and they are clipped into
     * a new array, so the caller's array is not changed. The array returned by evaluate is clipped
     * in place, and outputs beyond the pairs in range keep their values.
     */
    public final float[] transform(float[] input) {
        float[] in = input;
        if (this.domain != null && this.domain.length >= 2 * input.length) {
            in = new float[input.length];
            for (int i = 0; i < input.length; i++) {
                in[i] = clip(input[i], this.domain[2 * i], this.domain[2 * i + 1]);
            }
        }
        float[] out = evaluate(in);
        if (this.range != null) {
            for (int i = 0; i < out.length && 2 * i + 1 < this.range.length; i++) {
                out[i] = clip(out[i], this.range[2 * i], this.range[2 * i + 1]);
            }
        }
        return out;
    }

    protected abstract float[] evaluate(float[] input);

    /**
     * Clamps v into [min, max]: clip(1.3, 0, 1) gives 1.
     */
    static float clip(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * Maps x linearly from [xmin, xmax] onto [ymin, ymax]: interpolate(0.25, 0, 1, 0, 255) gives
     * 63.75. A zero-width source interval yields ymin instead of dividing by zero.
     */
    static float interpolate(float x, float xmin, float xmax, float ymin, float ymax) {
        return xmax == xmin ? ymin : ymin + (x - xmin) * (ymax - ymin) / (xmax - xmin);
    }

    /**
     * Returns a copy of its input, and with null domain and range transform clips nothing.
     */
    static final class Identity extends TintTransform {
        Identity() {
            super(null, null);
        }

        @Override
        protected float[] evaluate(float[] input) {
            return input.clone();
        }
    }

    /**
     * Every part gets the same input and clips by its own domain and range through transform.
     * Outputs are appended in list order, so two one-output parts give a two-element result.
     */
    static final class Joined extends TintTransform {
        private final List<TintTransform> functions;

        Joined(List<TintTransform> functions) {
            super(null, null);
            this.functions = functions;
        }

        @Override
        protected float[] evaluate(float[] input) {
            float[] out = new float[0];
            for (TintTransform function : this.functions) {
                float[] part = function.transform(input);
                float[] joined = java.util.Arrays.copyOf(out, out.length + part.length);
                System.arraycopy(part, 0, joined, out.length, part.length);
                out = joined;
            }
            return out;
        }
    }

    /**
     * Type 0: a table of samples with multilinear interpolation between them.
     */
    static final class Sampled extends TintTransform {
        /**
         * Samples per input dimension from /Size; an entry that can't be read as an int counts as
         * 1.
         */
        private final int[] size;
        private final int bits;
        private final float[] encode;
        private final float[] decode;
        private final int outputs;
        /**
         * Every sample as an unsigned integer of bits bits. Each grid point holds outputs
         * consecutive values, and the first input varies fastest.
         */
        private final long[] samples;

        Sampled(COSStream stream, float[] domain, float[] range) {
            super(domain, range);
            COSArray sizeArray = stream.getArray("Size");
            int inputs = sizeArray.size();
            this.size = new int[inputs];
            for (int i = 0; i < inputs; i++) {
                this.size[i] = sizeArray.getIntOr(i, 1);
            }
            this.bits = stream.getInt("BitsPerSample", 8);
            // range must be present here: the number of outputs is half its length.
            this.outputs = range.length / 2;
            float[] encode = floats(stream, "Encode");
            // Without /Encode each input is spread over the whole index range 0 to size - 1 of its
            // dimension.
            if (encode == null) {
                encode = new float[2 * inputs];
                for (int i = 0; i < inputs; i++) {
                    encode[2 * i + 1] = this.size[i] - 1;
                }
            }
            this.encode = encode;
            float[] decode = floats(stream, "Decode");
            this.decode = decode != null ? decode : range;
            // count is outputs times the product of the sizes, so a 2 x 3 grid with 3 outputs
            // holds 18 samples.
            int count = this.outputs;
            for (int s : this.size) {
                count *= s;
            }
            this.samples = new long[count];
            byte[] data = stream.getBytes();
            long bitPos = 0;
            // Samples are packed most significant bit first and may cross byte boundaries; bits
            // past the end of the data read as 0. With 4 bits, the byte 1010 0101 yields 10 and
            // then 5.
            for (int i = 0; i < count; i++) {
                long value = 0;
                for (int b = 0; b < this.bits; b++, bitPos++) {
                    int byteIndex = (int) (bitPos >> 3);
                    int bit = byteIndex < data.length ? (data[byteIndex] >> (7 - (int) (bitPos & 7))) & 1 : 0;
                    value = (value << 1) | bit;
                }
                this.samples[i] = value;
            }
        }

        /**
         * Each input is mapped from its domain pair to its encode pair and clamped into the grid.
         * floor is the lower index of the cell, at most size - 2 so that floor + 1 is still in the
         * grid, and frac is the position inside the cell. With size 5 and e = 4, floor is 3 and
         * frac is 1, so the top sample gets the whole weight.
         */
        @Override
        protected float[] evaluate(float[] input) {
            int inputs = this.size.length;
            int[] floor = new int[inputs];
            float[] frac = new float[inputs];
            for (int i = 0; i < inputs; i++) {
                float e = interpolate(input[i], this.domain[2 * i], this.domain[2 * i + 1], this.encode[2 * i], this.encode[2 * i + 1]);
                e = clip(e, 0, this.size[i] - 1);
                floor[i] = Math.min((int) e, Math.max(0, this.size[i] - 2));
                frac[i] = e - floor[i];
            }
            // The largest sample value, 2^bits - 1 (255 for 8 bits), which the decode step maps to
            // the upper end of its pair.
            float max = (float) (Math.pow(2, this.bits) - 1);
            float[] out = new float[this.outputs];
            // Sum over the 2^inputs corners of the cell, each weighted by its share.
            for (int corner = 0; corner < (1 << inputs); corner++) {
                float weight = 1;
                int index = 0;
                int stride = 1;
                for (int i = 0; i < inputs; i++) {
                    boolean up = (corner & (1 << i)) != 0;
                    // pos is capped for a dimension of size 1, where floor + 1 would fall outside
                    // the grid.
                    int pos = Math.min(floor[i] + (up ? 1 : 0), this.size[i] - 1);
                    weight *= up ? frac[i] : 1 - frac[i];
                    // index is the flat grid position: the first input has stride 1, the second
                    // stride size[0], and so on.
                    index += pos * stride;
                    stride *= this.size[i];
                }
                // A corner with zero weight adds nothing, so it is skipped.
                if (weight == 0) {
                    continue;
                }
                for (int j = 0; j < this.outputs; j++) {
                    out[j] += weight * this.samples[index * this.outputs + j];
                }
            }
            for (int j = 0; j < this.outputs; j++) {
                // Maps the weighted sum from [0, max] onto the output's decode pair: with 8 bits
                // and decode 0..1, a sample of 51 gives 0.2.
                out[j] = interpolate(out[j], 0, max, this.decode[2 * j], this.decode[2 * j + 1]);
            }
            return out;
        }
    }

    /**
     * Type 2: C0 + x^N * (C1 - C0).
     */
    static final class Exponential extends TintTransform {
        private final float[] c0;
        private final float[] c1;
        private final float n;

        Exponential(CosDictionaryBase dict, float[] domain, float[] range) {
            super(domain, range);
            float[] c0 = floats(dict, "C0");
            float[] c1 = floats(dict, "C1");
            // Without C0 and C1 the function has one output, equal to x^N.
            this.c0 = c0 != null ? c0 : new float[]{0.0f};
            this.c1 = c1 != null ? c1 : new float[]{1.0f};
            this.n = dict.getFloat("N", 1.0f);
        }

        @Override
        protected float[] evaluate(float[] input) {
            // Only the first input is used. The output count follows C0, and C1 is read at the
            // same indices. With N = 2, C0 0, C1 1 and x = 0.5 the result is 0.25.
            float xn = (float) Math.pow(input[0], this.n);
            float[] out = new float[this.c0.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = this.c0[i] + xn * (this.c1[i] - this.c0[i]);
            }
            return out;
        }
    }

    /**
     * Type 3: one of several functions by the subdomain given by /Bounds, its input mapped by
     * /Encode.
     */
    static final class Stitching extends TintTransform {
        private final List<TintTransform> functions = new ArrayList<>();
        private final float[] bounds;
        private final float[] encode;

        Stitching(CosDictionaryBase dict, float[] domain, float[] range) {
            super(domain, range);
            COSArray array = dict.getArray("Functions");
            for (int i = 0; i < array.size(); i++) {
                this.functions.add(create(array.getObject(i)));
            }
            float[] bounds = floats(dict, "Bounds");
            this.bounds = bounds != null ? bounds : new float[0];
            // encode has no default: evaluate reads a pair from it for every subfunction it
            // selects, and it reads domain too.
            this.encode = floats(dict, "Encode");
        }

        @Override
        protected float[] evaluate(float[] input) {
            float x = input[0];
            int k = 0;
            // k becomes the number of bounds at or below x, so a value equal to a bound goes to
            // the later subfunction. With bounds {0.5} and domain 0..1, x = 0.5 selects function 1
            // on the subdomain 0.5..1.
            while (k < this.bounds.length && x >= this.bounds[k]) {
                k++;
            }
            float low = k == 0 ? this.domain[0] : this.bounds[k - 1];
            float high = k == this.bounds.length ? this.domain[1] : this.bounds[k];
            // x is mapped from the chosen subdomain onto that function's encode pair. With encode
            // {0, 1, 1, 0} and x = 0.75, the second function receives 0.5.
            float e = interpolate(x, low, high, this.encode[2 * k], this.encode[2 * k + 1]);
            // The subfunction's own transform then applies its domain and range clipping.
            return this.functions.get(k).transform(new float[]{e});
        }
    }
}
