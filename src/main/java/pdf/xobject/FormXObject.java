/*
 * Wraps a form XObject stream as a ContentStream so the renderer can read its matrix, bounding
 * box, resources and decoded content. It also lets a writer add resources to the form. Resources
 * are built on first use and cached in the resources field. namer() creates a /Resources
 * dictionary when there is none and drops the cached copy, so the next getResources call rebuilds
 * from the dictionary the writer fills.
 */
package pdf.xobject;

import java.io.InputStream;

import pdf.cos.COSDictionary;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.ContentStream;
import pdf.util.PdfMatrix;
import pdfcontent.ContentObject;
import pdfcontent.PdfPage;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;
import pdfcontent.ResourceCache;
import pdfcontent.ResourceNamer;

/**
 * A form XObject (also an annotation appearance or a soft mask group).
 */
public final class FormXObject implements ContentStream {
    public final COSStream stream;
    /**
     * Group /S /Transparency: drawn through its own bitmap.
     */
    public final boolean transparencyGroup;
    private final ResourceCache cache;
    private PdfResources resources;

    public FormXObject(COSStream stream, ResourceCache cache) {
        this.stream = stream;
        this.cache = cache;
        CosDictionaryBase group = stream.getDictionary("Group");
        // Only a /Group dictionary whose /S is Transparency sets the flag; a group of any other
        // subtype, or no group, leaves it false.
        this.transparencyGroup = group != null && "Transparency".equals(group.getName("S"));
    }

    @Override
    public PdfMatrix getMatrix() {
        return PdfMatrix.Factory.fromArray(this.stream.getArray("Matrix"));
    }

    @Override
    public PdfRect getBounds() {
        return PdfPage.rectOf(this.stream.getObject("BBox"));
    }

    @Override
    public PdfResources getResources() {
        if (this.resources == null) {
            CosDictionaryBase res = this.stream.getDictionary("Resources");
            if (res == null) {
                // No /Resources gives null and caches nothing, so a later call looks again, for
                // instance after namer() has added one.
                return null;
            }
            this.resources = new PdfResources(this.cache, res);
        }
        return this.resources;
    }

    @Override
    public InputStream getContents() {
        return this.stream.getFilteredInputStream();
    }

    public final ContentObject getOptionalContent() {
        return PdfResources.optionalContentOf(this.stream.getObject("OC"));
    }

    /**
     * Names resources for a writer of this form's content; the form gets a /Resources dictionary
     * when it has none.
     */
    public final ResourceNamer namer() {
        COSDictionary res = this.stream.getDictionary("Resources");
        if (res == null) {
            res = new COSDictionary(this.stream.getDictParser());
            this.stream.setItem("Resources", res);
        }
        this.resources = null;
        return new ResourceNamer(this.cache, res);
    }
}
