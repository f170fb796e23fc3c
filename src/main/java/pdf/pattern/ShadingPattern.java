package pdf.pattern;

import pdf.cos.CosDictionaryBase;
import pdf.paint.Painter;
import pdf.shading.Shading;
import pdfcontent.PdfResources;

/**
 * PatternType 2: fills with a shading placed by the pattern matrix, not by the CTM.
 */
public final class ShadingPattern extends Pattern {
    public ShadingPattern(CosDictionaryBase dict, PdfResources resources) {
        super(dict, resources);
    }

    public final Shading getShading() {
        return Shading.Companion.create(this.dict.getObject("Shading"), this.resources);
    }

    public final Painter getPainter() {
        Shading shading = getShading();
        return (canvas, path, paint, ctm, renderer) -> shading.paint(canvas, path, paint, getMatrix(), renderer);
    }
}
