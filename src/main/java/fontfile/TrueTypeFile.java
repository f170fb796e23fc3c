/*
 * Reads a TrueType font program with pdfbox-android's parser and answers glyph lookups by name,
 * Unicode code point or symbolic code, with outlines and advances scaled to 1000 units per em.
 * readTables must run first, because every lookup uses the parsed font. setFont derives the unit
 * scale and keeps the path matrix in step with it. A subclass can supply its own font or scale
 * through the protected setters. Lookup failures return glyph 0, an empty path or a width of 0
 * rather than throwing.
 */
package fontfile;

import android.graphics.Matrix;
import android.graphics.Path;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.tom_roush.fontbox.ttf.CmapLookup;
import com.tom_roush.fontbox.ttf.CmapSubtable;
import com.tom_roush.fontbox.ttf.CmapTable;
import com.tom_roush.fontbox.ttf.GlyphData;
import com.tom_roush.fontbox.ttf.TTFParser;
import com.tom_roush.fontbox.ttf.TrueTypeFont;
import com.tom_roush.pdfbox.pdmodel.font.encoding.GlyphList;

import fontprogram.FontProgram;
import stream.FontInputStream;

/**
 * A TrueType font program (an installed file or a FontFile2 stream), read by pdfbox-android.
 * Outlines and advances are scaled from the font's units per em to 1000.
 */
public class TrueTypeFile implements FontProgram {
    private final FontInputStream input;
    private TrueTypeFont font;
    /**
     * Always holds the same factor as unitScale, because only setUnitScale changes either.
     */
    private final Matrix scale = new Matrix();
    private float unitScale = 1.0f;

    public TrueTypeFile(FontInputStream input) {
        this.input = input;
    }

    /**
     * Reads the font's tables. An embedded font may lack tables an installed one has (name, post,
     * OS/2), which is then no error.
     */
    public void readTables(boolean embedded) throws IOException {
        setFont(new TTFParser(embedded).parse(new ByteArrayInputStream(input.readAll())));
    }

    /**
     * Bit 1 of the mask marks embedded as omitted, so the font is read as an installed one.
     */
    public static void readTables$default(TrueTypeFile file, boolean embedded, int mask, Object marker) throws IOException {
        if ((mask & 1) != 0) {
            embedded = false;
        }
        file.readTables(embedded);
    }

    protected final FontInputStream getInput() {
        return input;
    }

    protected final void setFont(TrueTypeFont font) throws IOException {
        this.font = font;
        // With 2048 units per em the scale is 1000 / 2048, about 0.488, so an advance of 1229
        // units becomes about 600.
        setUnitScale(1000.0f / font.getUnitsPerEm());
    }

    protected final void setUnitScale(float unitScale) {
        this.unitScale = unitScale;
        scale.setScale(unitScale, unitScale);
    }

    /**
     * A null outline gives an empty path, never null.
     */
    protected final Path scaled(Path path) {
        Path result = new Path();
        if (path != null) {
            path.transform(scale, result);
        }
        return result;
    }

    protected final float getUnitScale() {
        return unitScale;
    }

    /**
     * The glyph of a PostScript glyph name: by the post table, a uniXXXX or gNN name, or the
     * Unicode value the Adobe glyph list gives the name. 0 (.notdef) when none.
     */
    public int getGlyphId(String name) {
        if (name == null) {
            return 0;
        }
        try {
            int gid = font.nameToGID(name);
            // Falls back only when the post table gives .notdef. The Adobe list is tried first,
            // then the ZapfDingbats list.
            if (gid == 0) {
                String unicode = GlyphList.getAdobeGlyphList().toUnicode(name);
                if (unicode == null) {
                    // ZapfDingbats names (a1, a2...) have their own list
                    unicode = GlyphList.getZapfDingbats().toUnicode(name);
                }
                // Only names that map to a single code point are used; a name for a sequence of
                // characters stays 0. For example, Euro maps to U+20AC, which is then looked up in
                // the cmap.
                if (unicode != null && unicode.codePointCount(0, unicode.length()) == 1) {
                    gid = getGlyphIdForUnicode(unicode.codePointAt(0));
                }
            }
            return gid;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The glyph of a Unicode code point through the font's Unicode cmap; 0 when none. */
    public int getGlyphIdForUnicode(int codePoint) {
        try {
            CmapLookup cmap = font.getUnicodeCmapLookup(false);
            return cmap != null ? cmap.getGlyphId(codePoint) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The glyph of a one-byte code in a symbolic font: the (3,0) cmap, where codes often sit at
     * 0xF000 and up, else the (1,0) cmap. 0 when none.
     */
    public int getGlyphIdForCode(int code) {
        try {
            CmapTable cmap = font.getCmap();
            if (cmap == null) {
                return 0;
            }
            CmapSubtable symbol = cmap.getSubtable(CmapTable.PLATFORM_WINDOWS, CmapTable.ENCODING_WIN_SYMBOL);
            if (symbol != null) {
                // Tries each offset in turn and the first hit wins. Code 0x41 tries 0x41, 0xF041,
                // 0xF141 and 0xF241.
                for (int offset : new int[]{0, 0xF000, 0xF100, 0xF200}) {
                    int gid = symbol.getGlyphId(code + offset);
                    if (gid != 0) {
                        return gid;
                    }
                }
            }
            CmapSubtable mac = cmap.getSubtable(CmapTable.PLATFORM_MACINTOSH, CmapTable.ENCODING_MAC_ROMAN);
            return mac != null ? mac.getGlyphId(code) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The outline of a glyph id; empty for .notdef and for ids the font lacks. */
    public Path getGlyphPath(int gid) {
        try {
            // Glyph 0 and ids at or past the glyph count give an empty path.
            GlyphData glyph = gid > 0 && gid < font.getNumberOfGlyphs() ? font.getGlyph().getGlyph(gid) : null;
            return scaled(glyph != null ? glyph.getPath() : null);
        } catch (IOException e) {
            return new Path();
        }
    }

    public float getGlyphWidth(int gid) {
        try {
            return font.getAdvanceWidth(gid) * unitScale;
        } catch (IOException e) {
            return 0.0f;
        }
    }

    @Override
    public Path getPath(String glyphName) {
        return getGlyphPath(getGlyphId(glyphName));
    }

    @Override
    public float getWidth(String glyphName) {
        int gid = getGlyphId(glyphName);
        // A name with no glyph has width 0, not the advance of .notdef.
        return gid != 0 ? getGlyphWidth(gid) : 0.0f;
    }

    @Override
    public boolean hasGlyph(String glyphName) {
        // Glyph 0 is treated as missing, so a name that maps only to .notdef reports false.
        return getGlyphId(glyphName) != 0;
    }
}
