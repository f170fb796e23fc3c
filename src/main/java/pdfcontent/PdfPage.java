/*
 * Presents one page dictionary as a ContentStream for rendering. Boxes and rotation come from
 * getInheritable lookups, while resources and annotations are built on first use and cached in
 * fields. rectOf turns a four-number array into a PdfRect with non-negative extent, and form
 * XObjects share it for /BBox. Content comes back as a single stream, whether /Contents is one
 * stream or an array of them.
 */
package pdfcontent;

import app.pdf.PdfDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pdf.annotation.Annotation;
import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdf.cos.COSNumber;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.render.ContentStream;
import pdf.util.Log;
import pdf.util.PdfMatrix;

/**
 * A page dictionary. MediaBox, CropBox, Rotate and Resources are inherited from the page tree.
 */
public final class PdfPage implements ContentStream {
    private final PdfDocument document;
    private final CosDictionaryBase dict;
    private PdfResources resources;
    private List<Annotation> annotations;

    public PdfPage(PdfDocument document, CosDictionaryBase dict) {
        this.document = document;
        this.dict = dict;
    }

    public final CosDictionaryBase getDictionary() {
        return this.dict;
    }

    /**
     * A rectangle from [llx lly urx ury], corners in any order; null when not four numbers.
     */
    public static PdfRect rectOf(Object obj) {
        // Anything other than a four-element array of numbers yields null, which the box getters
        // treat as an absent box.
        if (!(obj instanceof COSArray) || ((COSArray) obj).size() != 4) {
            return null;
        }
        COSArray array = (COSArray) obj;
        for (int i = 0; i < 4; i++) {
            if (!(array.getObject(i) instanceof COSNumber)) {
                return null;
            }
        }
        float[] v = array.toFloatArray();
        float x = Math.min(v[0], v[2]);
        float y = Math.min(v[1], v[3]);
        // Sorting the corners makes width and height non-negative: [100 200 50 20] gives x 50, y
        // 20, width 50, height 180.
        return new PdfRect(x, y, Math.max(v[0], v[2]) - x, Math.max(v[1], v[3]) - y);
    }

    public final PdfRect getMediaBox() {
        PdfRect box = rectOf(this.dict.getInheritable("MediaBox"));
        // US Letter when the page has none
        return box != null ? box : new PdfRect(0f, 0f, 612f, 792f);
    }

    public final PdfRect getCropBox() {
        PdfRect box = rectOf(this.dict.getInheritable("CropBox"));
        // A missing or malformed CropBox falls back to the media box, which is itself defaulted.
        return box != null ? box : getMediaBox();
    }

    /**
     * /Rotate as 0, 90, 180 or 270.
     */
    public final int getRotation() {
        Object rotate = this.dict.getInheritable("Rotate");
        int degrees = rotate instanceof COSNumber ? ((COSNumber) rotate).intValue() : 0;
        // Dividing first truncates angles that are not multiples of 90, and adding 4 before the
        // second modulo folds negatives: -90 gives 270, 450 gives 90, 45 gives 0.
        return ((degrees / 90 % 4) + 4) % 4 * 90;
    }

    @Override
    public final PdfResources getResources() {
        if (this.resources == null) {
            Object res = this.dict.getInheritable("Resources");
            // A missing or non-dictionary /Resources becomes an empty dictionary, so this never
            // returns null; the document's resources are passed in alongside it.
            CosDictionaryBase resDict = res instanceof CosDictionaryBase ? (CosDictionaryBase) res : new COSDictionary(this.dict.getDictParser());
            this.resources = new PdfResources(this.document.getResources(), resDict);
        }
        return this.resources;
    }

    public final List<Annotation> getAnnotations() {
        if (this.annotations == null) {
            COSArray annots = this.dict.getArray("Annots");
            if (annots == null) {
                // No /Annots gives null without caching, so each call reads the array again;
                // entries that are not dictionaries are skipped.
                return null;
            }
            ArrayList<Annotation> list = new ArrayList<>(annots.size());
            for (int i = 0; i < annots.size(); i++) {
                Object annot = annots.getObject(i);
                if (annot instanceof CosDictionaryBase) {
                    list.add(Annotation.create((CosDictionaryBase) annot));
                }
            }
            this.annotations = list;
        }
        return this.annotations;
    }

    @Override
    public PdfMatrix getMatrix() {
        return new PdfMatrix();
    }

    @Override
    public PdfRect getBounds() {
        // A page draws within its crop box, using the identity matrix from getMatrix.
        return getCropBox();
    }

    /**
     * /Contents, a stream or an array of streams read one after another.
     */
    @Override
    public InputStream getContents() {
        Object contents = this.dict.getObject("Contents");
        if (contents instanceof COSStream) {
            // A single stream is decoded lazily; every other case is assembled in memory.
            return ((COSStream) contents).getFilteredInputStream();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (contents instanceof COSArray) {
            COSArray array = (COSArray) contents;
            for (int i = 0; i < array.size(); i++) {
                Object part = array.getObject(i);
                if (part instanceof COSStream) {
                    try {
                        byte[] bytes = ((COSStream) part).getBytes();
                        out.write(bytes, 0, bytes.length);
                    } catch (RuntimeException e) {
                        // A part that throws is logged and left out, so the rest of the page still
                        // draws.
                        Log.warn("Bad page content stream: " + Log.messageOf(e));
                    }
                    // the parts are separated as if by whitespace
                    out.write('\n');
                }
            }
        }
        // Contents that are missing, or are neither a stream nor an array, give an empty stream.
        return new ByteArrayInputStream(out.toByteArray());
    }
}
