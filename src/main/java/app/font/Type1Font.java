/*
 * Resolves the character codes of a Type 1 font to widths and outlines by glyph name. The
 * constructor reads the embedded program through readFontFile, which subclasses override, or else
 * takes a FontMapper substitute. It then builds the encoding from a base under /Encoding and
 * /Differences: the embedded program's own table, or the AFM table for a symbolic standard font
 * that isn't embedded. Widths and paths both go through getGlyphName.
 */
package app.font;

import android.graphics.Path;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import afm.AfmMetrics;
import fontprogram.FontProgram;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.GlyphSource;
import pdf.util.Log;
import pdfcontent.ResourceCache;

/**
 * A Type 1 font: its embedded program (FontFile, PFA or PFB), else an installed substitute
 * chosen by FontMapper. Glyphs are looked up by the name the encoding gives each code.
 */
public class Type1Font extends SimpleFont {
    private final FontProgram program;
    private final boolean embedded;
    private final FontEncoding encoding;

    public Type1Font(CosDictionaryBase dict, ResourceCache cache) {
        super(cache.getContext(), dict, SimpleFont.FACTORY.getBaseFont(dict));
        FontProgram embeddedProgram = null;
        try {
            // readFontFile and getBuiltInEncoding run from this constructor, before any subclass
            // field is assigned, so overrides can use only their arguments.
            embeddedProgram = readFontFile(getFontDescriptor());
        } catch (Exception e) {
            // An embedded program that fails to read is treated as absent, so a substitute is used
            // instead.
            Log.warn("Could not read embedded font " + getBaseFontName() + ": " + e);
        }
        embedded = embeddedProgram != null;
        program = embedded ? embeddedProgram : FontMapper.INSTANCE.getFontOrFallback(getBaseFontName(), getFontDescriptor(), cache);
        AfmMetrics metrics = getMetrics();
        // A font that is neither embedded nor symbolic gets no built-in table, so FontEncoding
        // falls back to Standard.
        Map<Integer, String> builtIn = embedded ? getBuiltInEncoding(embeddedProgram)
                : metrics != null && metrics.isSymbolic() ? metrics.getEncoding() : null;
        encoding = new FontEncoding(dict, builtIn);
    }

    /** The embedded program, or null when the font has none. */
    protected FontProgram readFontFile(FontDescriptor descriptor) throws IOException {
        COSStream fontFile = descriptor != null ? descriptor.getFontFile() : null;
        if (fontFile == null) {
            return null;
        }
        byte[] data = fontFile.getBytes();
        com.tom_roush.fontbox.type1.Type1Font font;
        // A leading 0x80 byte marks the PFB segment format. Anything else is split into two
        // segments by Length1 and Length2.
        if (data.length > 0 && (data[0] & 0xff) == 0x80) {
            font = com.tom_roush.fontbox.type1.Type1Font.createWithPFB(data);
        } else {
            // Length1 bytes of clear text, then Length2 bytes of eexec-encrypted binary
            int length1 = Math.min(Math.max(fontFile.getInt("Length1", 0), 0), data.length);
            // Without Length2, all the remaining data forms the second segment.
            int length2 = fontFile.getInt("Length2", data.length - length1);
            // The end is kept between length1 and data.length, so a negative or oversized Length2
            // still gives valid ranges.
            int end = Math.min(Math.max(length1 + length2, length1), data.length);
            font = com.tom_roush.fontbox.type1.Type1Font.createWithSegments(
                    Arrays.copyOfRange(data, 0, length1), Arrays.copyOfRange(data, length1, end));
        }
        return new Type1Program(font);
    }

    protected Map<Integer, String> getBuiltInEncoding(FontProgram embeddedProgram) {
        com.tom_roush.fontbox.encoding.Encoding builtIn = ((Type1Program) embeddedProgram).font.getEncoding();
        return builtIn != null ? builtIn.getCodeToNameMap() : null;
    }

    protected final String getGlyphName(int code) {
        return encoding.getName(code);
    }

    @Override
    public float getWidthOfCode(int code) {
        // Without a program the width is 0, and an embedded program also gives 0 for a code with
        // no name.
        return program != null ? program.getWidth(getGlyphName(code)) : 0.0f;
    }

    @Override
    protected float getStandardWidth(int code) {
        // Standard widths come from the AFM metrics and are 0 when SimpleFont has none for this
        // font.
        AfmMetrics metrics = getMetrics();
        return metrics != null ? metrics.getWidth(getGlyphName(code)) : 0.0f;
    }

    @Override
    public GlyphSource createGlyphSource() {
        return GlyphSource.cached(code -> program != null ? program.getPath(getGlyphName(code)) : new Path());
    }

    @Override
    public boolean isEmbedded() {
        return embedded;
    }

    /** An embedded Type 1 program read by pdfbox-android; its glyph space is 1000 units per em. */
    private static final class Type1Program implements FontProgram {
        private final com.tom_roush.fontbox.type1.Type1Font font;

        Type1Program(com.tom_roush.fontbox.type1.Type1Font font) {
            this.font = font;
        }

        @Override
        public Path getPath(String glyphName) {
            try {
                // hasGlyph is checked first, so a missing name, an unknown glyph and a read error
                // all give an empty path.
                return glyphName != null && font.hasGlyph(glyphName) ? font.getPath(glyphName) : new Path();
            } catch (IOException e) {
                return new Path();
            }
        }

        @Override
        public float getWidth(String glyphName) {
            try {
                return glyphName != null && font.hasGlyph(glyphName) ? font.getWidth(glyphName) : 0.0f;
            } catch (IOException e) {
                return 0.0f;
            }
        }

        @Override
        public boolean hasGlyph(String glyphName) {
            return glyphName != null && font.hasGlyph(glyphName);
        }
    }
}
