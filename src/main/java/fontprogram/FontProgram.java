/*
 * Declares what a renderer asks of a font by PostScript glyph name: whether the glyph exists, its
 * outline and its advance, all scaled to 1000 units per em.
 */
package fontprogram;

import android.graphics.Path;

/**
 * A font program: glyph outlines and advances by PostScript glyph name, in glyph space of 1000
 * units per em whatever the font's own units.
 */
public interface FontProgram {

    /** The outline of the named glyph; an empty path when the font has no such glyph. */
    Path getPath(String glyphName);

    /** The advance of the named glyph, 0 when the font has no such glyph. */
    float getWidth(String glyphName);

    boolean hasGlyph(String glyphName);
}
