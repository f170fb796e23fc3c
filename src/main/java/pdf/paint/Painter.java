/*
 * Contract for filling a device-space path with a shading or pattern, given the canvas, the
 * renderer's shared Paint, the current transformation matrix and the renderer itself.
 */
package pdf.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.pdf.ContentStreamRenderer;
import pdf.util.PdfMatrix;

/**
 * Fills a path with something other than a plain colour (a shading or a pattern). The path is in
 * device space; the paint is the renderer's shared one, so a painter must not leave a shader on it.
 */
public interface Painter {
    void paint(Canvas canvas, Path path, Paint paint, PdfMatrix ctm, ContentStreamRenderer renderer);
}
