package fontfile;

import android.graphics.Path;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import com.tom_roush.fontbox.cff.CFFCIDFont;
import com.tom_roush.fontbox.cff.CFFFont;
import com.tom_roush.fontbox.cff.CFFParser;
import com.tom_roush.fontbox.cff.CFFType1Font;
import com.tom_roush.fontbox.cff.Type2CharString;
import com.tom_roush.fontbox.encoding.Encoding;
import com.tom_roush.fontbox.ttf.OTFParser;
import com.tom_roush.fontbox.ttf.OpenTypeFont;

import stream.FontInputStream;

/**
 * A CFF font program: an OpenType font with CFF outlines (an installed .otf, or FontFile3
 * /OpenType), or a bare CFF font (FontFile3 /Type1C or /CIDFontType0C). Read by pdfbox-android.
 */
public class CffFile extends TrueTypeFile {
    private CFFFont cff;
    private boolean bare;

    public CffFile(FontInputStream input) {
        super(input);
    }

    @Override
    public void readTables(boolean embedded) throws IOException {
        byte[] data = getInput().readAll();
        bare = !(startsWith(data, "OTTO") || startsWith(data, "true") || startsWith(data, "\u0000\u0001\u0000\u0000"));
        if (bare) {
            cff = new CFFParser().parse(data).get(0);
        } else {
            OpenTypeFont font = new OTFParser(embedded).parse(new ByteArrayInputStream(data));
            setFont(font);
            cff = font.isPostScript() ? font.getCFF().getFont() : null;
        }
        if (cff != null) {
            List<Number> matrix = cff.getFontMatrix();
            setUnitScale(matrix.get(0).floatValue() * 1000.0f);
        }
    }

    private static boolean startsWith(byte[] data, String tag) {
        if (data.length < 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (data[i] != (byte) tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** A CID-keyed CFF font addresses its glyphs by CID: see getGlyphPath. */
    public boolean isCidKeyed() {
        return cff instanceof CFFCIDFont;
    }

    /** The encoding of a bare CFF font, null for CID-keyed and OpenType fonts. */
    public Encoding getEncoding() {
        return bare && cff instanceof CFFType1Font ? ((CFFType1Font) cff).getEncoding() : null;
    }

    /** The outline of a glyph id, or of a CID in a CID-keyed font. */
    @Override
    public Path getGlyphPath(int gid) {
        if (cff == null) {
            return super.getGlyphPath(gid);
        }
        try {
            return gid > 0 ? scaled(cff.getType2CharString(gid).getPath()) : new Path();
        } catch (Exception e) {
            return new Path();
        }
    }

    @Override
    public float getGlyphWidth(int gid) {
        if (cff == null) {
            return super.getGlyphWidth(gid);
        }
        try {
            Type2CharString charString = cff.getType2CharString(gid);
            return charString.getWidth() * getUnitScale();
        } catch (Exception e) {
            return 0.0f;
        }
    }

    @Override
    public int getGlyphId(String name) {
        return bare ? 0 : super.getGlyphId(name);
    }

    @Override
    public Path getPath(String glyphName) {
        if (!bare) {
            return super.getPath(glyphName);
        }
        try {
            return glyphName != null && cff.hasGlyph(glyphName) ? scaled(cff.getPath(glyphName)) : new Path();
        } catch (IOException e) {
            return new Path();
        }
    }

    @Override
    public float getWidth(String glyphName) {
        if (!bare) {
            return super.getWidth(glyphName);
        }
        try {
            return glyphName != null && cff.hasGlyph(glyphName) ? cff.getWidth(glyphName) * getUnitScale() : 0.0f;
        } catch (IOException e) {
            return 0.0f;
        }
    }

    @Override
    public boolean hasGlyph(String glyphName) {
        if (!bare) {
            return super.hasGlyph(glyphName);
        }
        try {
            return glyphName != null && cff.hasGlyph(glyphName);
        } catch (IOException e) {
            return false;
        }
    }
}
