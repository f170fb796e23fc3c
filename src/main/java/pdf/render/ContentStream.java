package pdf.render;

import java.io.InputStream;

import pdf.util.PdfMatrix;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;

/**
 * A stream of content operators: a page, a form XObject, a tiling pattern or a Type3 glyph.
 */
public interface ContentStream {
    /**
     * Never null; identity when the stream has no /Matrix.
     */
    PdfMatrix getMatrix();

    /**
     * The /BBox (or the crop box of a page), or null.
     */
    PdfRect getBounds();

    /**
     * The stream's own resources, or null to keep the caller's.
     */
    PdfResources getResources();

    /**
     * The decoded content bytes; a page's Contents array is read as one stream.
     */
    InputStream getContents();
}
