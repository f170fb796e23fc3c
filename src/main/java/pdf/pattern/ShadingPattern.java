/*
 * Wraps a type 2 pattern; its /Shading entry becomes a Shading on first use and is kept.
 */
package pdf.pattern;

import pdf.cos.CosDictionaryBase;
import pdf.paint.Painter;
import pdf.shading.Shading;
import pdfcontent.PdfResources;

/**
 * PatternType 2: fills with a shading placed by the pattern matrix from the space of the content
 * stream that names the pattern, not by the CTM.
 */
public final class ShadingPattern extends Pattern {
    private Shading shading;

    public ShadingPattern(CosDictionaryBase dict, PdfResources resources) {
        super(dict, resources);
    }

    public final Shading getShading() {
        if (this.shading == null) {
            this.shading = Shading.Companion.create(this.dict.getObject("Shading"), this.resources);
        }
        return this.shading;
    }

    /**
     * The shading is built when the painter is made, so a missing or unsupported /Shading throws
     * here. The painter ignores its ctm argument and uses the pattern matrix combined with the
     * renderer's base matrix.
     */
    public final Painter getPainter() {
        Shading shading = getShading();
        return (canvas, path, paint, ctm, renderer) -> shading.paint(canvas, path, paint, getMatrix().multipliedBy(renderer.getBaseMatrix()), renderer);
    }
}
