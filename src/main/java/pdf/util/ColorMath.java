/*
 * Converts packed ARGB ints to float components and derives the luminosity and alpha that
 * soft-mask code reads from them.
 */
package pdf.util;

/**
 * Colour arithmetic on components 0..1, held as {r, g, b, a}.
 */
public final class ColorMath {
    private ColorMath() {
    }

    public static float[] fromArgb(int argb) {
        return new float[]{((argb >> 16) & 255) / 255f, ((argb >> 8) & 255) / 255f, (argb & 255) / 255f, ((argb >>> 24) & 255) / 255f};
    }

    /**
     * Luminosity as PDF soft masks use it, of the colour composited over black.
     */
    public static float luminance(float[] color) {
        // Weighting by alpha darkens toward black: opaque white gives 1.0, while white at alpha
        // 0.5 gives 0.5.
        return (0.3f * color[0] + 0.59f * color[1] + 0.11f * color[2]) * color[3];
    }

    public static float alpha(float[] color) {
        return color[3];
    }
}
