/*
 * Exposes a type 1 pattern stream as a ContentStream, so its cell runs like other content. Bounds
 * come from /BBox, contents from the decoded stream, and the matrix from Pattern.
 */
package pdf.pattern;

import java.io.InputStream;

import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.ContentStream;
import pdfcontent.PdfPage;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;

/**
 * PatternType 1: a cell of content repeated every XStep and YStep in pattern space. PaintType 1
 * cells bring their own colours; PaintType 2 cells are painted in the colour given with the
 * pattern.
 */
public final class TilingPattern extends Pattern implements ContentStream {
    private final COSStream stream;
    private PdfResources ownResources;

    public TilingPattern(COSStream stream, PdfResources resources) {
        super(stream, resources);
        this.stream = stream;
    }

    /**
     * Missing entries read as PaintType 1 and steps of 0.
     */
    public final int getPaintType() {
        return this.stream.getInt("PaintType", 1);
    }

    public final float getXStep() {
        return this.stream.getFloat("XStep", 0.0f);
    }

    public final float getYStep() {
        return this.stream.getFloat("YStep", 0.0f);
    }

    @Override
    public PdfRect getBounds() {
        return PdfPage.rectOf(this.stream.getObject("BBox"));
    }

    @Override
    public PdfResources getResources() {
        // Computed once: the stream's own /Resources bound to the same document, or else the
        // resources the pattern was found in, not null.
        if (this.ownResources == null) {
            CosDictionaryBase res = this.stream.getDictionary("Resources");
            this.ownResources = res != null ? new PdfResources(this.resources.getDocument(), res) : this.resources;
        }
        return this.ownResources;
    }

    @Override
    public InputStream getContents() {
        return this.stream.getFilteredInputStream();
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash both follow the identity of the stream, so two objects over one stream
        // are equal and hash alike.
        return other instanceof TilingPattern && ((TilingPattern) other).stream == this.stream;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.stream);
    }
}
