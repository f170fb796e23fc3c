/*
 * Builds a Painter for a tiling pattern in four steps. The cell size comes from XStep and YStep,
 * made positive and falling back to the BBox size when zero. The pattern matrix times the
 * renderer's base matrix gives the device length of one pattern unit, which sets the bitmap size.
 * A nested ContentStreamRenderer with the pattern's resources then draws one cell, and a repeating
 * BitmapShader maps the cell pixels back through pattern space onto the page. The returned lambda
 * sets only colour, alpha and shader on the paint it is given.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDColor;

import kotlin.jvm.internal.Intrinsics;
import pdf.paint.Painter;
import pdf.pattern.TilingPattern;
import pdf.util.PdfMatrix;
import pdfcontent.PdfRect;

/**
 * Fills with a tiling pattern: one cell (XStep by YStep from the BBox origin, in pattern space) is
 * drawn by a nested renderer into a bitmap at device resolution, and the bitmap is repeated through
 * a BitmapShader placed by the pattern matrix.
 */
public final class PatternPainter {
    /**
     * Caps each side of the cell bitmap. A cell that would be larger is drawn at this size and the
     * shader's local matrix stretches it, trading detail for memory.
     */
    private static final int MAX_CELL_SIZE = 2048;

    private final ContentStreamRenderer renderer;

    public PatternPainter(ContentStreamRenderer renderer) {
        Intrinsics.checkNotNullParameter(renderer, "renderer");
        this.renderer = renderer;
    }

    /**
     * For PaintType 2 the underlying space and colour give the cell its colour; both are null for
     * PaintType 1.
     */
    public final Painter createPainter(TilingPattern pattern, ColorSpace underlyingSpace, PDColor color, float resolution) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        PdfRect bBox = pattern.getBounds();
        if (bBox == null) {
            return null;
        }
        // Negative steps count by their size. A zero step takes the BBox side, and when that is
        // zero or negative too there is no painter.
        float xStep = Math.abs(pattern.getXStep());
        float yStep = Math.abs(pattern.getYStep());
        if (xStep == 0) {
            xStep = bBox.getWidth();
        }
        if (yStep == 0) {
            yStep = bBox.getHeight();
        }
        if (xStep <= 0 || yStep <= 0) {
            return null;
        }
        // The pattern matrix maps to the space of the content stream that names the pattern.
        PdfMatrix patternMatrix = pattern.getMatrix().multipliedBy(this.renderer.getBaseMatrix());
        // Mapping the unit vectors through the matrix, without translation, gives how far one
        // pattern unit reaches on each axis. A scale of 2 rotated 90 degrees sends (1,0) to (0,2),
        // which has length 2.
        float[] axes = {1, 0, 0, 1};
        patternMatrix.getMatrix().mapVectors(axes);
        // Example: xStep 10, axis length 2 and resolution 1.5 give 30 pixels, rounded up and kept
        // within 1 to 2048.
        int width = cellSize(xStep * (float) Math.hypot(axes[0], axes[1]) * resolution);
        int height = cellSize(yStep * (float) Math.hypot(axes[2], axes[3]) * resolution);
        Bitmap cell = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cellCanvas = new Canvas(cell);
        // After this scale one step of pattern space spans the whole bitmap, and the translate
        // puts the BBox origin at its corner.
        cellCanvas.scale(width / xStep, height / yStep);
        cellCanvas.translate(-bBox.getX(), -bBox.getY());
        ContentStreamRenderer cellRenderer = new ContentStreamRenderer(this.renderer.getDocument(), this.renderer.getPage(), this.renderer.getDestination(), cellCanvas, width / xStep, this.renderer.getRenderFlags(), this.renderer.getPageCache(), new PdfRect(bBox.getX(), bBox.getY(), xStep, yStep), pattern.getResources(), false);
        cellRenderer.renderTilingPattern(pattern, underlyingSpace, color, new PdfMatrix());
        // Cell pixels back to pattern space, then to the page by the pattern and base matrices.
        Matrix local = new Matrix(patternMatrix.getMatrix());
        // Pre-operations apply to pixel coordinates first. Pixel (width, height) becomes (xStep,
        // yStep), is shifted by the BBox origin and is then mapped by patternMatrix, which undoes
        // the cell canvas's scale and translate.
        local.preTranslate(bBox.getX(), bBox.getY());
        local.preScale(xStep / width, yStep / height);
        BitmapShader shader = new BitmapShader(cell, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shader.setLocalMatrix(local);
        return (canvas, path, paint, ctm, renderer) -> {
            // Opaque black leaves the bitmap's own colours, scaled only by the non-stroking alpha.
            // An alpha of 0.5 gives 127, because the cast truncates 127.5.
            paint.setColor(0xff000000);
            paint.setAlpha((int) (renderer.getCurrentState().getNonStrokingAlpha() * 255));
            paint.setShader(shader);
            canvas.drawPath(path, paint);
            // The shader is cleared so that later drawing with the same paint does not keep the
            // pattern.
            paint.setShader(null);
        };
    }

    private static int cellSize(float pixels) {
        return Math.max(1, Math.min(MAX_CELL_SIZE, (int) Math.ceil(pixels)));
    }
}
