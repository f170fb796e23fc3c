/*
 * Models a composite font. The constructor reads the CMap, the descendant's width tables and
 * vertical metrics, and the embedded program with its CIDToGIDMap. Only when nothing is embedded
 * does it also set up a substitute and a CID-to-Unicode map. read() turns content-stream bytes
 * into CIDs, and every later call (widths, displacement, origin, glyph path) takes those CIDs as
 * its codes. Glyphs come from the embedded program by glyph id, or from the substitute by the
 * glyph name of the CID's Unicode character.
 */
package app.font;

import android.graphics.Path;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.tom_roush.fontbox.cmap.CMap;
import com.tom_roush.fontbox.cmap.CMapParser;
import com.tom_roush.pdfbox.pdmodel.font.encoding.GlyphList;

import fontfile.CffFile;
import fontfile.TrueTypeFile;
import fontprogram.FontProgram;
import pdf.cos.COSArray;
import pdf.cos.COSNumber;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.GlyphSource;
import pdf.util.Log;
import pdfcontent.ResourceCache;
import stream.FontInputStream;

/**
 * A composite font: its CMap (/Encoding) turns the shown bytes into CIDs, which read() returns as
 * the codes; the descendant CIDFont (CIDFontType0 or CIDFontType2) gives each CID its width
 * (/W, /DW, /W2, /DW2) and glyph (CIDToGIDMap), from the embedded program or a substitute.
 */
public class Type0Font extends SimpleFont {
    /**
     * Predefined CMaps by name, shared by all instances and filled under their own lock.
     */
    private static final Map<String, CMap> PREDEFINED = new HashMap<>();
    private final CosDictionaryBase descendant;
    private final FontDescriptor descriptor;
    private final CMap cmap;
    /**
     * True for Identity-V or for a CMap with WMode 1; it switches displacement to the vertical
     * metrics.
     */
    private final boolean vertical;
    /**
     * CID to horizontal width from /W, in thousandths of an em.
     */
    private final Map<Integer, Float> widths = new HashMap<>();
    private final float defaultWidth;
    /**
     * CID to {w1y, vx, vy} from /W2.
     */
    private final Map<Integer, float[]> verticalMetrics = new HashMap<>();
    /**
     * The /DW2 values in /DW2's own order, {vy, w1y}; the constructor overwrites them when /DW2
     * has exactly two entries.
     */
    private final float[] defaultVertical = {880.0f, -1000.0f};
    private final TrueTypeFile file;
    /**
     * Glyph id for each CID, read from a CIDToGIDMap stream. Null means the CID itself is used as
     * the glyph id.
     */
    private final int[] cidToGid;
    private final FontProgram substitute;
    /**
     * Set only when a substitute draws the glyphs; a CID with no Unicode value then gets an empty
     * path.
     */
    private final CMap toUnicode;

    private Type0Font(CosDictionaryBase dict, CosDictionaryBase descendant, ResourceCache cache) throws IOException {
        super(cache.getContext(), dict, SimpleFont.FACTORY.getBaseFont(dict));
        this.descendant = descendant;
        CosDictionaryBase descriptorDict = descendant.getDictionary("FontDescriptor");
        descriptor = descriptorDict != null ? new FontDescriptor(descriptorDict) : null;

        Object encoding = dict.getObject("Encoding");
        // Identity encodings need no CMap: read() takes two bytes as the CID.
        if ("Identity-H".equals(encoding) || "Identity-V".equals(encoding)) {
            cmap = null;
            vertical = "Identity-V".equals(encoding);
        } else {
            cmap = encoding instanceof COSStream ? new CMapParser().parse(((COSStream) encoding).getFilteredInputStream())
                    : encoding instanceof String ? predefined((String) encoding) : null;
            // An unknown name, or an /Encoding that is neither a stream nor a name, throws here.
            // create() turns that into a null font.
            if (cmap == null) {
                throw new IOException("Missing CMap " + encoding);
            }
            vertical = cmap.getWMode() == 1;
        }

        defaultWidth = descendant.getFloat("DW", 1000.0f);
        readWidths(descendant.getArray("W"), 1);
        COSArray dw2 = descendant.getArray("DW2");
        // Any other /DW2 size keeps the default {880, -1000}.
        if (dw2 != null && dw2.size() == 2) {
            defaultVertical[0] = dw2.toFloatArray()[0];
            defaultVertical[1] = dw2.toFloatArray()[1];
        }
        // /W2 fills verticalMetrics, used only for vertical text and vertical origins.
        readWidths(descendant.getArray("W2"), 3);

        file = readFontFile();
        Object map = descendant.getObject("CIDToGIDMap");
        if (map instanceof COSStream) {
            // Two bytes per CID, big-endian, so bytes 00 05 at offset 2*cid give glyph 5. An odd
            // trailing byte is dropped.
            byte[] bytes = ((COSStream) map).getBytes();
            cidToGid = new int[bytes.length / 2];
            for (int i = 0; i < cidToGid.length; i++) {
                cidToGid[i] = ((bytes[2 * i] & 0xff) << 8) | (bytes[2 * i + 1] & 0xff);
            }
        } else {
            cidToGid = null;
        }
        // The substitute and the Unicode map are prepared only when no embedded program could be
        // read.
        substitute = file == null ? FontMapper.INSTANCE.getFontOrFallback(getBaseFontName(), descriptor, cache) : null;
        toUnicode = file == null ? unicodeMap(dict) : null;
    }

    /** A Type0 font, or null when it has no descendant font. */
    public static SimpleFont create(CosDictionaryBase dict, ResourceCache cache) {
        COSArray descendants = dict.getArray("DescendantFonts");
        // Only the first descendant is used.
        Object descendant = descendants != null && descendants.size() > 0 ? descendants.getObject(0) : null;
        if (!(descendant instanceof CosDictionaryBase)) {
            Log.error("Type0 font without a descendant font");
            return null;
        }
        try {
            return new Type0Font(dict, (CosDictionaryBase) descendant, cache);
        } catch (IOException e) {
            Log.error("Could not read Type0 font " + dict.getStringValue("BaseFont") + ": " + Log.messageOf(e));
            return null;
        }
    }

    private static CMap predefined(String name) throws IOException {
        synchronized (PREDEFINED) {
            CMap cmap = PREDEFINED.get(name);
            if (cmap == null) {
                // A parse failure throws before anything is cached, so a later call tries again.
                cmap = new CMapParser().parsePredefined(name);
                PREDEFINED.put(name, cmap);
            }
            return cmap;
        }
    }

    /** /W (size 1: c [w ...] or c1 c2 w) or /W2 (size 3: c [w1y vx vy ...] or c1 c2 w1y vx vy). */
    private void readWidths(COSArray array, int size) {
        if (array == null) {
            return;
        }
        // Walks the array group by group. A malformed group ends the walk, and everything read
        // before it is kept.
        int i = 0;
        while (i + 1 < array.size()) {
            Object first = array.getObject(i);
            Object next = array.getObject(i + 1);
            if (!(first instanceof COSNumber)) {
                return;
            }
            int cid = ((COSNumber) first).intValue();
            if (next instanceof COSArray) {
                float[] values = ((COSArray) next).toFloatArray();
                // Array form takes the values size at a time for consecutive CIDs. With size 1, 10
                // [500 600] gives CID 10→500 and 11→600, and a leftover shorter than size is
                // ignored.
                for (int j = 0; j + size <= values.length; j += size) {
                    put(cid++, values, j, size);
                }
                i += 2;
            } else if (next instanceof COSNumber && i + 1 + size < array.size()) {
                int last = ((COSNumber) next).intValue();
                float[] values = new float[size];
                for (int j = 0; j < size; j++) {
                    Object value = array.getObject(i + 2 + j);
                    values[j] = value instanceof COSNumber ? ((COSNumber) value).floatValue() : 0.0f;
                }
                // A range whose last CID is below its first sets nothing.
                for (int c = cid; c <= last; c++) {
                    put(c, values, 0, size);
                }
                i += 2 + size;
            } else {
                return;
            }
        }
    }

    private void put(int cid, float[] values, int offset, int size) {
        // size 1 fills widths; size 3 fills verticalMetrics.
        if (size == 1) {
            widths.put(cid, values[offset]);
        } else {
            verticalMetrics.put(cid, new float[]{values[offset], values[offset + 1], values[offset + 2]});
        }
    }

    /** FontFile2 as TrueType, FontFile3 as CFF or OpenType; null when the font is not embedded. */
    private TrueTypeFile readFontFile() {
        if (descriptor == null) {
            return null;
        }
        try {
            // FontFile2 is used when both FontFile2 and FontFile3 are present.
            COSStream fontFile = descriptor.getFontFile2();
            if (fontFile != null) {
                TrueTypeFile ttf = new TrueTypeFile(new FontInputStream(fontFile.getFilteredInputStream()));
                ttf.readTables(true);
                return ttf;
            }
            fontFile = descriptor.getFontFile3();
            if (fontFile != null) {
                CffFile cff = new CffFile(new FontInputStream(fontFile.getFilteredInputStream()));
                cff.readTables(true);
                // CffFile comes back through the TrueTypeFile return type, so it is a subtype of
                // TrueTypeFile.
                return cff;
            }
        } catch (Exception e) {
            // Any failure returns null, which makes the constructor look for a substitute.
            Log.warn("Could not read embedded font " + getBaseFontName() + ": " + e);
        }
        return null;
    }

    /**
     * CID to Unicode for a substitute font: the Adobe ordering's UCS2 CMap, else the ToUnicode
     * CMap when codes are CIDs (Identity).
     */
    private CMap unicodeMap(CosDictionaryBase dict) {
        try {
            CosDictionaryBase info = descendant.getDictionary("CIDSystemInfo");
            CidSystemInfo systemInfo = info != null ? new CidSystemInfo(info) : null;
            // Example: registry Adobe with ordering Japan1 loads Adobe-Japan1-UCS2. An Identity
            // ordering falls through to ToUnicode.
            if (systemInfo != null && "Adobe".equals(systemInfo.getRegistry()) && systemInfo.getOrdering() != null
                    && !"Identity".equals(systemInfo.getOrdering())) {
                return predefined("Adobe-" + systemInfo.getOrdering() + "-UCS2");
            }
            // ToUnicode maps codes rather than CIDs, so it is used only with an Identity encoding,
            // where the two are the same.
            COSStream stream = cmap == null ? dict.getStream("ToUnicode") : null;
            return stream != null ? new CMapParser().parse(stream.getFilteredInputStream()) : null;
        } catch (Exception e) {
            Log.warn("No Unicode mapping for " + getBaseFontName());
            return null;
        }
    }

    /** Reads one code through the CMap and returns its CID. */
    @Override
    public int read(InputStream ins) {
        try {
            if (cmap == null) {
                // Identity encodings read the CID as two bytes, big-endian: 0x01 0x02 gives 258.
                // If only one byte is left, it is returned on its own.
                int high = ins.read();
                int low = ins.read();
                return low < 0 ? high : (high << 8) | low;
            }
            // The CMap reads as many bytes as the code needs and maps the code to a CID. An
            // IOException gives CID 0.
            return cmap.toCID(cmap.readCode(ins));
        } catch (IOException e) {
            return 0;
        }
    }

    private int glyphId(int cid) {
        if (cidToGid != null) {
            // A CID past the end of the map gets glyph 0.
            return cid < cidToGid.length ? cidToGid[cid] : 0;
        }
        return cid;
    }

    @Override
    public boolean isVertical() {
        return vertical;
    }

    @Override
    public float getWidthOfCode(int code) {
        // CIDs missing from /W take /DW, which is 1000 when absent.
        Float width = widths.get(code);
        return width != null ? width : defaultWidth;
    }

    @Override
    public boolean isVerticalCode(int code) {
        // Every code follows the font's single writing mode.
        return vertical;
    }

    @Override
    protected float getStandardWidth(int code) {
        return getWidthOfCode(code);
    }

    /** Vertical text advances by w1y (/W2, else /DW2's second value), downwards when negative. */
    @Override
    public PointF getDisplacement(int code) {
        if (!vertical) {
            return super.getDisplacement(code);
        }
        float[] metrics = verticalMetrics.get(code);
        // Dividing by 1000 gives text space. The default w1y of -1000 yields (0, -1), one em
        // downward.
        return new PointF(0.0f, (metrics != null ? metrics[0] : defaultVertical[1]) / 1000);
    }

    /** Minus the position vector v (vx, vy): half the width and /DW2's first value by default. */
    @Override
    public PointF getVerticalOrigin(int code) {
        float[] metrics = verticalMetrics.get(code);
        // Example: a CID of width 600 with no /W2 entry gets v = (300, 880), so the result is
        // (-0.3, -0.88).
        float vx = metrics != null ? metrics[1] : getWidthOfCode(code) / 2;
        float vy = metrics != null ? metrics[2] : defaultVertical[0];
        return new PointF(-vx / 1000, -vy / 1000);
    }

    @Override
    public GlyphSource createGlyphSource() {
        return GlyphSource.cached(this::glyphPath);
    }

    private Path glyphPath(int cid) {
        if (file != null) {
            // a CID-keyed CFF font finds its glyphs by CID itself
            boolean byCid = file instanceof CffFile && ((CffFile) file).isCidKeyed();
            return file.getGlyphPath(byCid ? cid : glyphId(cid));
        }
        // Without an embedded program, the glyph is found through the CID's Unicode text, and only
        // its first code point is used.
        String unicode = toUnicode != null ? toUnicode.toUnicode(cid) : null;
        if (substitute == null || unicode == null || unicode.isEmpty()) {
            return new Path();
        }
        int codePoint = unicode.codePointAt(0);
        String name = GlyphList.getAdobeGlyphList().codePointToName(codePoint);
        // Code points the glyph list lacks, or maps to .notdef, ask for a uniXXXX name: U+4E00
        // asks for uni4E00.
        return substitute.getPath(name == null || name.equals(".notdef") ? String.format("uni%04X", codePoint) : name);
    }

    @Override
    public boolean isEmbedded() {
        return file != null;
    }
}
