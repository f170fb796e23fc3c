/*
 * Wraps an annotation dictionary and reads its placement, flags, optional content and appearance
 * for rendering. create picks MarkupAnnotation for the subtypes a user writes and the base class
 * otherwise. getAppearance resolves /AP /N, choosing the /AS state when /N is a dictionary of
 * states. ensureAppearance builds a Form stream for path-shaped subtypes and draws into it through
 * writePath, writePolyline and colorOf. It stores the stream as /AP only when writing succeeded.
 */
package pdf.annotation;

import annotation.BorderStyle;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDColor;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceGray;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceRGB;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdf.cos.COSNumber;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.util.Log;
import pdf.xobject.FormXObject;
import pdfcontent.AnnotationWriter;
import pdfcontent.ContentObject;
import pdfcontent.PdfPage;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;
import pdfcontent.ResourceCache;

/**
 * An annotation dictionary: where it goes (/Rect), its flags (/F) and its appearance (/AP).
 */
public class Annotation {
    /**
     * Masks for /F tested by hasFlags: 2, 16 and 32 are bits 2, 5 and 6 counted from 1.
     */
    private static final int FLAG_HIDDEN = 2;
    private static final int FLAG_NO_ROTATE = 16;
    private static final int FLAG_NO_VIEW = 32;
    /**
     * The subtypes create wraps as MarkupAnnotation; every other subtype gets a plain Annotation.
     */
    private static final List<String> MARKUP_TYPES = Arrays.asList("Text", "FreeText", "Line", "Square", "Circle", "Polygon", "PolyLine", "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "FileAttachment", "Sound", "Redact");
    // the annotations whose look is a bordered, filled path, written by ensureAppearance
    private static final List<String> PATH_TYPES = Arrays.asList("Square", "Circle", "Line", "Polygon", "PolyLine", "Ink");
    // control point distance of a quarter ellipse drawn as one Bezier curve
    private static final float KAPPA = 0.5522848f;

    protected final CosDictionaryBase dict;

    protected Annotation(CosDictionaryBase dict) {
        this.dict = dict;
    }

    public static Annotation create(CosDictionaryBase dict) {
        // A missing /Subtype gives a plain Annotation, since the list holds no null.
        return MARKUP_TYPES.contains(dict.getName("Subtype")) ? new MarkupAnnotation(dict) : new Annotation(dict);
    }

    /**
     * Markup annotations (PDF 12.5.6.2), the ones a user writes.
     */
    public static class MarkupAnnotation extends Annotation {
        public MarkupAnnotation(CosDictionaryBase dict) {
            super(dict);
        }
    }

    /**
     * The /AP dictionary.
     */
    public static final class AppearanceHolder {
        private final CosDictionaryBase ap;

        public AppearanceHolder(CosDictionaryBase ap) {
            this.ap = ap;
        }

        /**
         * /N: a stream, or a dictionary of streams by state; null when absent.
         */
        public final Object getNormalAppearance() {
            return this.ap.getObject("N");
        }
    }

    public final CosDictionaryBase getDictionary() {
        return this.dict;
    }

    public final String getSubtype() {
        return this.dict.getName("Subtype");
    }

    public final PdfRect getRect() {
        return PdfPage.rectOf(this.dict.getObject("Rect"));
    }

    public final boolean isHidden() {
        return this.dict.hasFlags("F", FLAG_HIDDEN);
    }

    public final boolean isNoView() {
        return this.dict.hasFlags("F", FLAG_NO_VIEW);
    }

    /**
     * NoRotate: the annotation keeps its upright look on a rotated page.
     */
    public final boolean isRotated() {
        return this.dict.hasFlags("F", FLAG_NO_ROTATE);
    }

    public final boolean isPopup() {
        return "Popup".equals(getSubtype());
    }

    public final ContentObject getOptionalContent() {
        return PdfResources.optionalContentOf(this.dict.getObject("OC"));
    }

    public final AppearanceHolder getAppearanceHolder() {
        CosDictionaryBase ap = this.dict.getDictionary("AP");
        return ap != null ? new AppearanceHolder(ap) : null;
    }

    /**
     * The normal appearance; for a dictionary of states the one /AS names.
     */
    public final FormXObject getAppearance(ResourceCache cache) {
        AppearanceHolder holder = getAppearanceHolder();
        Object normal = holder != null ? holder.getNormalAppearance() : null;
        // A stream is also a dictionary, so it has to be ruled out before /N is read as a
        // dictionary of states.
        if (normal instanceof CosDictionaryBase && !(normal instanceof COSStream)) {
            String state = this.dict.getName("AS");
            // Without /AS no state is chosen, and there is no appearance. A state that /N does not
            // hold likewise gives null.
            normal = state != null ? ((CosDictionaryBase) normal).getObject(state) : null;
        }
        // Every call wraps the stream in a new FormXObject.
        return normal instanceof COSStream ? new FormXObject((COSStream) normal, cache) : null;
    }

    /**
     * Writes a normal appearance for an annotation drawn as a bordered, filled path (Square,
     * Circle, Line, Polygon, PolyLine, Ink) from /C, /IC, /BS or /Border; others are left as
     * they are.
     */
    public final void ensureAppearance(ResourceCache cache) {
        // Only subtypes in PATH_TYPES that have a /Rect get a stream, and an existing /AP is
        // replaced by it.
        String subtype = getSubtype();
        PdfRect rect = getRect();
        if (!PATH_TYPES.contains(subtype) || rect == null) {
            return;
        }
        // The new stream uses the annotation's parser. Its BBox is the annotation rectangle, so
        // the appearance draws in the same coordinates as /Rect.
        COSStream stream = new COSStream(new COSDictionary(this.dict.getDictParser()));
        stream.setSubtype("Form");
        COSArray bbox = new COSArray();
        for (float v : new float[]{rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getTop()}) {
            bbox.add(new pdf.cos.COSFloat(v));
        }
        stream.setItem("BBox", bbox);
        FormXObject form = new FormXObject(stream, cache);
        // The writer is closed before /AP is set. An IOException or runtime failure while writing
        // is logged, and the dictionary keeps whatever /AP it had.
        try (AnnotationWriter writer = new AnnotationWriter(form)) {
            writePath(writer, subtype, rect, cache);
        } catch (IOException | RuntimeException e) {
            Log.warn("Could not write the appearance of " + subtype + ": " + Log.messageOf(e));
            return;
        }
        COSDictionary ap = new COSDictionary(this.dict.getDictParser());
        ap.setItem("N", stream);
        ((COSDictionary) this.dict).setItem("AP", ap);
    }

    private void writePath(AnnotationWriter writer, String subtype, PdfRect rect, ResourceCache cache) {
        CosDictionaryBase bs = this.dict.getDictionary("BS");
        BorderStyle style = bs != null ? new BorderStyle(bs) : null;
        COSArray border = this.dict.getArray("Border");
        // The width comes from /BS when present, else from a number at the third place of /Border,
        // else 1: /Border [0 0 2] gives 2.
        float width;
        if (style != null) {
            width = style.getWidth();
        } else if (border != null && border.size() >= 3 && border.getObject(2) instanceof COSNumber) {
            width = ((COSNumber) border.getObject(2)).floatValue();
        } else {
            width = 1.0f;
        }
        // The apply calls report whether a colour was set. Line, PolyLine and Ink never fill, and
        // && keeps /IC from being read for them.
        boolean hasStroke = writer.applyStrokeColor(colorOf("C", cache));
        boolean hasFill = !subtype.equals("Line") && !subtype.equals("PolyLine") && !subtype.equals("Ink") && writer.applyFillColor(colorOf("IC", cache));
        if (hasStroke) {
            writer.applyBorder(width, style, border != null ? border : new COSArray());
        }
        // the border lies inside the rectangle
        float inset = hasStroke ? width / 2 : 0f;
        // With width 2, a rectangle from 0,0 to 100,50 gives a path from 1,1 to 99,49.
        float x0 = rect.getX() + inset;
        float y0 = rect.getY() + inset;
        float x1 = rect.getX() + rect.getWidth() - inset;
        float y1 = rect.getTop() - inset;
        switch (subtype) {
            case "Square":
                writer.rectangle(x0, y0, x1 - x0, y1 - y0);
                break;
            case "Circle": {
                // Four Bezier quarters run counter-clockwise from the rightmost point. Each
                // control point sits KAPPA times the radius from its end point along the tangent,
                // so the curve follows the ellipse inscribed in the inset rectangle.
                float cx = (x0 + x1) / 2;
                float cy = (y0 + y1) / 2;
                float rx = (x1 - x0) / 2;
                float ry = (y1 - y0) / 2;
                writer.moveTo(cx + rx, cy);
                writer.curveTo(cx + rx, cy + ry * KAPPA, cx + rx * KAPPA, cy + ry, cx, cy + ry);
                writer.curveTo(cx - rx * KAPPA, cy + ry, cx - rx, cy + ry * KAPPA, cx - rx, cy);
                writer.curveTo(cx - rx, cy - ry * KAPPA, cx - rx * KAPPA, cy - ry, cx, cy - ry);
                writer.curveTo(cx + rx * KAPPA, cy - ry, cx + rx, cy - ry * KAPPA, cx + rx, cy);
                writer.closePath();
                break;
            }
            case "Line":
                // Line, Polygon and PolyLine take their points from /L or /Vertices and not from
                // the rectangle, so the inset does not move them.
                writePolyline(writer, this.dict.getArray("L"), false);
                break;
            case "Polygon":
                writePolyline(writer, this.dict.getArray("Vertices"), true);
                break;
            case "PolyLine":
                writePolyline(writer, this.dict.getArray("Vertices"), false);
                break;
            default: {
                // Ink: /InkList, one array of points per stroke
                COSArray inkList = this.dict.getArray("InkList");
                if (inkList != null) {
                    // Each stroke becomes its own subpath, and elements that are not arrays are
                    // skipped.
                    for (int i = 0; i < inkList.size(); i++) {
                        Object stroke = inkList.getObject(i);
                        if (stroke instanceof COSArray) {
                            writePolyline(writer, (COSArray) stroke, false);
                        }
                    }
                }
                break;
            }
        }
        // The path is stroked, filled, or both, as the two flags say.
        writer.paintPath(width, hasStroke, hasFill);
    }

    private static void writePolyline(AnnotationWriter writer, COSArray points, boolean close) {
        // At least two points (four numbers) are needed, and a trailing odd number is ignored. [10
        // 10 50 10 50 40] moves to 10,10 and draws lines to 50,10 and 50,40.
        if (points == null || points.size() < 4) {
            return;
        }
        float[] v = points.toFloatArray();
        writer.moveTo(v[0], v[1]);
        for (int i = 2; i + 1 < v.length; i += 2) {
            writer.lineTo(v[i], v[i + 1]);
        }
        if (close) {
            writer.closePath();
        }
    }

    /**
     * /C or /IC as a colour: 1 component gray, 3 RGB, 4 CMYK; null for none (transparent).
     */
    private PDColor colorOf(String key, ResourceCache cache) {
        // A missing key gives null, and so does any length other than 1, 3 or 4: [0] is gray black
        // and [1 0 0] is RGB red. CMYK comes from the cache.
        COSArray array = this.dict.getArray(key);
        if (array == null) {
            return null;
        }
        ColorSpace space;
        switch (array.size()) {
            case 1:
                space = PDDeviceGray.Companion.getInstance();
                break;
            case 3:
                space = PDDeviceRGB.Companion.getInstance();
                break;
            case 4:
                space = cache.getDeviceCMYK();
                break;
            default:
                return null;
        }
        return new PDColor(array.toFloatArray(), space);
    }
}
