/*
 * Wraps one parsed AFM font metrics object for the simple fonts. It answers three questions:
 * whether the font uses its own encoding, how wide a glyph is by name, and which code each glyph
 * is listed under. That last answer is a code-to-name map, built on first request and then shared
 * by every later caller.
 */
package afm;

import java.util.HashMap;
import java.util.Map;

import com.tom_roush.fontbox.afm.CharMetric;
import com.tom_roush.fontbox.afm.FontMetrics;

/** The metrics of one of the standard 14 fonts, read from its AFM file. */
public final class AfmMetrics {
    private final FontMetrics metrics;
    /**
     * Null until getEncoding first runs; it is only written under the object's lock.
     */
    private Map<Integer, String> encoding;

    public AfmMetrics(FontMetrics metrics) {
        this.metrics = metrics;
    }

    /** Symbol and ZapfDingbats: their AFM gives a font-specific encoding, not Standard. */
    public boolean isSymbolic() {
        return "FontSpecific".equals(metrics.getEncodingScheme());
    }

    /** The advance of the named glyph in thousandths of an em, 0 when the font has none. */
    public float getWidth(String glyphName) {
        return glyphName == null ? 0.0f : metrics.getCharacterWidth(glyphName);
    }

    /** The font's own encoding: the code each glyph of the AFM is listed under. */
    public synchronized Map<Integer, String> getEncoding() {
        if (encoding == null) {
            Map<Integer, String> codes = new HashMap<>();
            for (CharMetric metric : metrics.getCharMetrics()) {
                // Negative codes mark glyphs listed without a code and are left out. If two glyphs
                // share a code, the one listed last keeps it.
                if (metric.getCharacterCode() >= 0) {
                    codes.put(metric.getCharacterCode(), metric.getName());
                }
            }
            encoding = codes;
        }
        return encoding;
    }
}
