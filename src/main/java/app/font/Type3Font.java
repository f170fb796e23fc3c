/*
 * Wraps a Type 3 font dictionary. The constructor reads three things once: the FontMatrix (six
 * numbers, otherwise the default), an encoding and the font's own Resources. getCharProc turns a
 * code into a glyph name through that encoding and looks the name up in CharProcs. It wraps the
 * stream it finds as a ContentStream that carries the FontMatrix and the shared resources.
 * getDisplacement maps the inherited glyph-space width through the same matrix, while the
 * outline-oriented members return zero widths and empty paths because drawing goes through the
 * glyph streams.
 */
package app.font;

import android.graphics.Path;
import android.graphics.PointF;

import java.io.InputStream;

import pdf.cos.COSArray;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.ContentStream;
import pdf.render.GlyphSource;
import pdf.util.PdfMatrix;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;
import pdfcontent.ResourceCache;

/**
 * A Type 3 font: each glyph is a content stream (CharProcs), in a glyph space the FontMatrix
 * maps to text space. The renderer runs the glyph streams itself.
 */
public class Type3Font extends SimpleFont {
    private final PdfMatrix fontMatrix;
    private final FontEncoding encoding;
    private final PdfResources resources;

    public Type3Font(CosDictionaryBase dict, ResourceCache cache) {
        super(cache.getContext(), dict, SimpleFont.FACTORY.getBaseFont(dict));
        COSArray matrix = dict.getArray("FontMatrix");
        // A FontMatrix of any length other than six, or none at all, falls back to the default
        // matrix instead of failing.
        float[] values = matrix != null && matrix.size() == 6 ? matrix.toFloatArray() : null;
        fontMatrix = values != null
                ? PdfMatrix.factory.of(values[0], values[1], values[2], values[3], values[4], values[5])
                : SimpleFont.getDefaultFontMatrix();
        encoding = new FontEncoding(dict, null);
        CosDictionaryBase resourceDict = dict.getDictionary("Resources");
        // Null when the font has no Resources, and every glyph stream then reports null resources.
        resources = resourceDict != null ? new PdfResources(cache, resourceDict) : null;
    }

    /** The glyph procedure of a code, with the FontMatrix as its matrix; null when none. */
    public ContentStream getCharProc(int code) {
        String name = encoding.getName(code);
        CosDictionaryBase charProcs = getDict().getDictionary("CharProcs");
        // Null comes back for a code the encoding cannot name, for a font without CharProcs, and
        // for a name bound to anything but a stream.
        Object proc = name != null && charProcs != null ? charProcs.getObject(name) : null;
        if (!(proc instanceof COSStream)) {
            return null;
        }
        final COSStream stream = (COSStream) proc;
        return new ContentStream() {
            @Override
            public PdfMatrix getMatrix() {
                return fontMatrix.copy();
            }

            @Override
            public PdfRect getBounds() {
                // No bounding box is given for any glyph.
                return null;
            }

            @Override
            public PdfResources getResources() {
                return resources;
            }

            @Override
            public InputStream getContents() {
                return stream.getFilteredInputStream();
            }
        };
    }

    @Override
    public PdfMatrix getFontMatrix() {
        return fontMatrix;
    }

    /** The width, in glyph space, through the FontMatrix to text space. */
    @Override
    public PointF getDisplacement(int code) {
        // Subtracting the mapped origin drops the matrix translation. With FontMatrix [0.01 0 0
        // 0.01 5 0] and width 50, end is (5.5, 0) and start is (5, 0), so the displacement is
        // (0.5, 0).
        float width = getWidth(code);
        PointF end = fontMatrix.mapPoint(width, 0.0f);
        PointF start = fontMatrix.mapPoint(0.0f, 0.0f);
        return new PointF(end.x - start.x, end.y - start.y);
    }

    /**
     * This and getStandardWidth answer 0 for every code; the advance that getDisplacement reports
     * comes from getWidth and the FontMatrix.
     */
    @Override
    public float getWidthOfCode(int code) {
        return 0.0f;
    }

    @Override
    protected float getStandardWidth(int code) {
        return 0.0f;
    }

    /** Type 3 glyphs are drawn from getCharProc, so this source has no outlines. */
    @Override
    public GlyphSource createGlyphSource() {
        return new GlyphSource() {
            @Override
            public Path getGlyphPath(int code) {
                // A new empty Path for every code, so filling it draws nothing.
                return new Path();
            }
        };
    }

    @Override
    public boolean isEmbedded() {
        // Always true, because the glyph descriptions are read from the font dictionary's
        // CharProcs.
        return true;
    }
}
