/*
 * Applies a graphics state parameter dictionary to a GraphicsState. apply walks the dictionary's
 * keys in the map's iteration order and updates only the settings it recognises, leaving the rest
 * of the state untouched. Values of the wrong type are skipped silently. Fonts are resolved
 * through the ResourceCache, and a soft mask takes a copy of the current transformation matrix, so
 * apply must run while the matrix in force at the gs operator is current.
 */
package pdf.graphics;

import android.graphics.Paint;

import pdf.blend.BlendMode;
import pdf.cos.COSArray;
import pdf.cos.COSNumber;
import pdf.cos.CosDictionaryBase;
import pdf.util.Log;
import pdfcontent.DashPattern;
import pdfcontent.ResourceCache;

/**
 * A graphics state parameter dictionary (gs operator).
 */
public final class ExtGState {
    private final CosDictionaryBase dict;

    public ExtGState(CosDictionaryBase dict) {
        this.dict = dict;
    }

    public final CosDictionaryBase getDictionary() {
        return this.dict;
    }

    public final void apply(GraphicsState gs, ResourceCache cache) {
        // The map's keys are cast to String, so the dictionary must be keyed by strings.
        for (Object k : this.dict.getMap().keySet()) {
            String key = (String) k;
            Object value = this.dict.getObject(key);
            // Non-numeric values become NaN, which the numeric cases test for. NaN also fails
            // every equality test in LC and LJ.
            float number = value instanceof COSNumber ? ((COSNumber) value).floatValue() : Float.NaN;
            switch (key) {
                case "LW":
                    if (!Float.isNaN(number)) {
                        gs.setLineWidth(number);
                    }
                    break;
                case "LC":
                    if (number == 0f || number == 1f || number == 2f) {
                        // 0, 1 and 2 index Paint.Cap's BUTT, ROUND and SQUARE in declaration
                        // order; a value such as 1.5 matches none and is ignored.
                        gs.setLineCap(Paint.Cap.values()[(int) number]);
                    }
                    break;
                case "LJ":
                    if (number == 0f || number == 1f || number == 2f) {
                        gs.setLineJoin(number == 0f ? Paint.Join.MITER : number == 1f ? Paint.Join.ROUND : Paint.Join.BEVEL);
                    }
                    break;
                case "ML":
                    if (!Float.isNaN(number)) {
                        gs.setMiterLimit(number);
                    }
                    break;
                case "D":
                    // [[dash array] phase]
                    if (value instanceof COSArray && ((COSArray) value).size() == 2 && ((COSArray) value).getObject(0) instanceof COSArray) {
                        COSArray dash = (COSArray) value;
                        Object phase = dash.getObject(1);
                        // A non-numeric phase becomes 0; [[3 2] 1] gives the array {3, 2} and
                        // phase 1.
                        gs.setLineDashPattern(new DashPattern(((COSArray) dash.getObject(0)).toFloatArray(), phase instanceof COSNumber ? ((COSNumber) phase).floatValue() : 0));
                    }
                    break;
                case "Font":
                    // [font size]
                    if (value instanceof COSArray && ((COSArray) value).size() == 2) {
                        COSArray font = (COSArray) value;
                        Object fontDict = font.getObject(0);
                        Object size = font.getObject(1);
                        if (fontDict instanceof CosDictionaryBase && size instanceof COSNumber) {
                            // Font and size are set together, and only when both parts have the
                            // right type.
                            gs.getTextState().setFont(cache.getFont((CosDictionaryBase) fontDict));
                            gs.getTextState().setFontSize(((COSNumber) size).floatValue());
                        }
                    }
                    break;
                case "CA":
                    if (!Float.isNaN(number)) {
                        gs.setStrokingAlpha(number);
                    }
                    break;
                case "ca":
                    if (!Float.isNaN(number)) {
                        gs.setNonStrokingAlpha(number);
                    }
                    break;
                case "BM":
                    // Any value is accepted: unknown names, or arrays with no known name, give
                    // NORMAL.
                    gs.setBlendMode(BlendMode.fromObject(value));
                    break;
                case "SMask":
                    // A dictionary installs a new mask holding its own copy of the matrix, so
                    // later changes to the state's matrix do not move it. Any other value clears
                    // the mask.
                    if (value instanceof CosDictionaryBase) {
                        SoftMask softMask = new SoftMask((CosDictionaryBase) value);
                        // the mask is placed by the CTM in force when it is set
                        softMask.setCurrentTransformationMatrix(gs.getCurrentTransformationMatrix().copy());
                        gs.setSoftMask(softMask);
                    } else {
                        // /None
                        gs.setSoftMask(null);
                    }
                    break;
                case "TR":
                    // TR2 wins over TR whatever order the keys come in, because TR is ignored
                    // whenever TR2 is present.
                    if (!this.dict.containsKey("TR2")) {
                        gs.setTransfer(transferOf(value));
                    }
                    break;
                case "TR2":
                    gs.setTransfer(transferOf(value));
                    break;
                default:
                    break;
            }
        }
    }

    // /Identity and /Default leave colours as they are
    private static Object transferOf(Object value) {
        if (value instanceof String) {
            if (!"Identity".equals(value) && !"Default".equals(value)) {
                Log.warn("Unknown transfer function " + value);
            }
            return null;
        }
        // Any non-String value is returned as it is.
        return value;
    }
}
