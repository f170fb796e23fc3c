package pdf.render;

import android.graphics.Path;

/**
 * Glyph outlines of a font program by character code, in glyph space.
 */
public interface GlyphSource {
    /**
     * An empty Path for a code without a glyph, never null.
     */
    Path getGlyphPath(int code);
}
