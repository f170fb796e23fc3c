/*
 * Supplies glyph outlines by character code; cached wraps an outline function in a per-code memo.
 */
package pdf.render;

import android.graphics.Path;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Glyph outlines of a font program by character code, in glyph space.
 */
public interface GlyphSource {
    /**
     * An empty Path for a code without a glyph, never null.
     */
    Path getGlyphPath(int code);

    /**
     * A source that takes each code's outline from outline once and keeps it.
     */
    static GlyphSource cached(final Function1<Integer, Path> outline) {
        // One map serves every call of the returned source. A null outline is not kept, so outline
        // runs again for that code.
        final Map<Integer, Path> paths = new HashMap<>();
        return code -> {
            Path path = paths.get(code);
            if (path == null) {
                path = outline.invoke(code);
                paths.put(code, path);
            }
            return path;
        };
    }
}
