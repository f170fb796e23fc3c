/*
 * Resolves each character code of a TrueType font to a width and an outline. The constructor first
 * tries to parse FontFile2 and asks FontMapper for a substitute only when that yields nothing, so
 * at most one of the two is set. The embedded file is searched by glyph id through glyphId. The
 * substitute is searched by the glyph name FontEncoding gives the code. Standard widths come from
 * SimpleFont's AFM metrics.
 */
package app.font;

import android.graphics.Path;

import fontfile.TrueTypeFile;
import fontprogram.FontProgram;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.GlyphSource;
import pdf.util.Log;
import pdfcontent.ResourceCache;
import stream.FontInputStream;

/**
 * A TrueType font: its embedded program (FontFile2), whose glyphs are found through its cmap,
 * else an installed substitute chosen by FontMapper, whose glyphs are found by name.
 */
public class TrueTypeFont extends SimpleFont {
    private final TrueTypeFile file;
    private final FontProgram substitute;
    private final FontEncoding encoding;
    private final boolean symbolic;

    public TrueTypeFont(CosDictionaryBase dict, ResourceCache cache) {
        super(cache.getContext(), dict, SimpleFont.FACTORY.getBaseFont(dict));
        FontDescriptor descriptor = getFontDescriptor();
        COSStream fontFile = descriptor != null ? descriptor.getFontFile2() : null;
        TrueTypeFile embedded = null;
        if (fontFile != null) {
            try {
                embedded = new TrueTypeFile(new FontInputStream(fontFile.getFilteredInputStream()));
                embedded.readTables(true);
            } catch (Exception e) {
                Log.warn("Could not read embedded font " + getBaseFontName() + ": " + e);
                embedded = null;
            }
        }
        file = embedded;
        substitute = embedded == null ? FontMapper.INSTANCE.getFontOrFallback(getBaseFontName(), descriptor, cache) : null;
        symbolic = descriptor != null && descriptor.isSymbolic();
        // No built-in table is passed, so an absent or unrecognised encoding name falls back to
        // Standard.
        encoding = new FontEncoding(dict, null);
    }

    /**
     * A symbolic font, or one with no /Encoding, maps codes through its symbol or Mac cmap; else
     * the code's glyph name leads to the glyph (post table, or Unicode cmap).
     */
    private int glyphId(int code) {
        // Glyph id 0 means not found, so each later step runs only while nothing has matched.
        // Callers reach this method only when file is set.
        int gid = 0;
        // Symbolic fonts, and fonts without /Encoding, try the raw code through the cmap first.
        if (symbolic || !encoding.isGiven()) {
            gid = file.getGlyphIdForCode(code);
        }
        if (gid == 0) {
            gid = file.getGlyphId(encoding.getName(code));
        }
        // A non-symbolic font with an /Encoding tries the raw code last, after its glyph name
        // found nothing.
        if (gid == 0 && !symbolic && encoding.isGiven()) {
            gid = file.getGlyphIdForCode(code);
        }
        return gid;
    }

    @Override
    public float getWidthOfCode(int code) {
        if (file != null) {
            return file.getGlyphWidth(glyphId(code));
        }
        // With neither an embedded file nor a substitute, the width is 0.
        return substitute != null ? substitute.getWidth(encoding.getName(code)) : 0.0f;
    }

    @Override
    protected float getStandardWidth(int code) {
        return getMetrics() != null ? getMetrics().getWidth(encoding.getName(code)) : 0.0f;
    }

    @Override
    public GlyphSource createGlyphSource() {
        // A code that neither program can draw gets an empty path.
        return GlyphSource.cached(code -> file != null ? file.getGlyphPath(glyphId(code))
                : substitute != null ? substitute.getPath(encoding.getName(code)) : new Path());
    }

    @Override
    public boolean isEmbedded() {
        return file != null;
    }
}
