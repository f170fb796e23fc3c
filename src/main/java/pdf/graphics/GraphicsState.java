/*
 * Models one PDF graphics state for Android graphics: transformation matrix, stroking and
 * non-stroking colors and color spaces, text state, line style, soft mask, alphas, transfer, blend
 * mode and a list of clip paths. A bitmask constructor chain fills in defaults. copy makes a child
 * state with its own matrix and text state, while the clip list stays shared until the child's
 * first intersectClipPath. getClipPath collapses the list into one intersected Path, and getPaint
 * turns the non-stroking color, alpha and blend mode into an Android fill Paint.
 */
package pdf.graphics;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.pdf.PdfException;

import pdf.blend.BlendMode;

import androidx.core.graphics.BlendModeCompat;
import androidx.core.graphics.PaintCompat;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDColor;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceGray;

import pdf.util.Log;
import pdf.util.PdfMatrix;

import pdfcontent.DashPattern;
import pdfcontent.PdfRect;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public final class GraphicsState {

    private PdfMatrix currentTransformationMatrix;
    private PDColor strokingColor;
    private PDColor nonStrokingColor;
    private ColorSpace strokingColorSpace;
    private ColorSpace nonStrokingColorSpace;
    private TextState textState;
    private float lineWidth;
    private Paint.Cap lineCap;
    private Paint.Join lineJoin;
    private float miterLimit;
    private DashPattern lineDashPattern;

    private SoftMask softMask;
    /**
     * getPaint scales nonStrokingAlpha by 255 and truncates, so the range 0 to 1 maps onto paint
     * alpha 0 to 255.
     */
    private float strokingAlpha;
    private float nonStrokingAlpha;

    private Object transfer;

    /**
     * True once this state holds its own mutable copy of clippingPaths; false while the list may
     * be shared with the state it was copied from.
     */
    private boolean clipped;
    /**
     * Paths whose intersection forms the clip; from the rectangle constructor, the first entry is
     * the rectangle itself.
     */
    private List<Path> clippingPaths;
    private BlendMode blendMode;

    public GraphicsState(PdfRect rc) {
        // 196607 sets every bit the constructor chain tests (1 through 32768, and 131072), so
        // every field takes its default except clippingPaths, which becomes a one-element list
        // holding rc.toPath().
        this(null, null, null, null, null, null, 0.0f, null, null, 0.0f, null, null, 0.0f, 0.0f, null, false, CollectionsKt.listOf(new Path[]{rc.toPath()}), null, 196607, null);
    }

    /**
     * Every argument except softMask and transfer must be non-null.
     */
    public GraphicsState(PdfMatrix currentTransformationMatrix, PDColor strokingColor, PDColor nonStrokingColor, ColorSpace strokingColorSpace, ColorSpace nonStrokingColorSpace, TextState textState, float lineWidth, Paint.Cap lineCap, Paint.Join lineJoin, float miterLimit, DashPattern lineDashPattern, SoftMask softMask, float strokingAlpha, float nonStrokingAlpha, Object transfer, boolean clipped, List clippingPaths, BlendMode blendMode) {
        // Each check throws with the parameter's name before any field is assigned.
        Intrinsics.checkNotNullParameter(currentTransformationMatrix, "currentTransformationMatrix");
        Intrinsics.checkNotNullParameter(strokingColor, "strokingColor");
        Intrinsics.checkNotNullParameter(nonStrokingColor, "nonStrokingColor");
        Intrinsics.checkNotNullParameter(strokingColorSpace, "strokingColorSpace");
        Intrinsics.checkNotNullParameter(nonStrokingColorSpace, "nonStrokingColorSpace");
        Intrinsics.checkNotNullParameter(textState, "textState");
        Intrinsics.checkNotNullParameter(lineCap, "lineCap");
        Intrinsics.checkNotNullParameter(lineJoin, "lineJoin");
        Intrinsics.checkNotNullParameter(lineDashPattern, "lineDashPattern");
        Intrinsics.checkNotNullParameter(clippingPaths, "clippingPaths");
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        this.currentTransformationMatrix = currentTransformationMatrix;
        this.strokingColor = strokingColor;
        this.nonStrokingColor = nonStrokingColor;
        this.strokingColorSpace = strokingColorSpace;
        this.nonStrokingColorSpace = nonStrokingColorSpace;
        this.textState = textState;
        this.lineWidth = lineWidth;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.miterLimit = miterLimit;
        this.lineDashPattern = lineDashPattern;
        this.softMask = softMask;
        this.strokingAlpha = strokingAlpha;
        this.nonStrokingAlpha = nonStrokingAlpha;
        this.transfer = transfer;
        this.clipped = clipped;
        this.clippingPaths = clippingPaths;
        this.blendMode = blendMode;
    }

    public GraphicsState(PdfMatrix currentTransformationMatrix, PDColor strokingColor, PDColor nonStrokingColor, ColorSpace strokingColorSpace, ColorSpace nonStrokingColorSpace, TextState textState, float lineWidth, Paint.Cap lineCap, Paint.Join lineJoin, float miterLimit, DashPattern lineDashPattern, SoftMask softMask, float strokingAlpha, float nonStrokingAlpha, Object transfer, boolean clipped, List clippingPaths, BlendMode blendMode, int mask, DefaultConstructorMarker marker) {
        // Bit 1 gives a fresh PdfMatrix and bit 2 the initial color of the PDDeviceGray instance;
        // both resolve here so the next constructor receives the final stroking color.
        this((mask & 1) != 0 ? new PdfMatrix() : currentTransformationMatrix, (mask & 2) != 0 ? PDDeviceGray.Companion.getInstance().getInitialColor() : strokingColor, nonStrokingColor, strokingColorSpace, nonStrokingColorSpace, textState, lineWidth, lineCap, lineJoin, miterLimit, lineDashPattern, softMask, strokingAlpha, nonStrokingAlpha, transfer, clipped, clippingPaths, blendMode, mask);
    }

    // Resolves the remaining defaults; the non-stroking color defaults to the already resolved stroking color
    private GraphicsState(PdfMatrix currentTransformationMatrix, PDColor strokingColor, PDColor nonStrokingColor, ColorSpace strokingColorSpace, ColorSpace nonStrokingColorSpace, TextState textState, float lineWidth, Paint.Cap lineCap, Paint.Join lineJoin, float miterLimit, DashPattern lineDashPattern, SoftMask softMask, float strokingAlpha, float nonStrokingAlpha, Object transfer, boolean clipped, List clippingPaths, BlendMode blendMode, int mask) {
        // No bit is checked for 65536, so clippingPaths always passes through as given. Other
        // defaults: width 1, butt cap, miter join, miter limit 10, strokingAlpha and nonStrokingAlpha 1, NORMAL
        // blend, and text mask 255.
        this(currentTransformationMatrix, strokingColor, (mask & 4) != 0 ? strokingColor : nonStrokingColor, (mask & 8) != 0 ? PDDeviceGray.Companion.getInstance() : strokingColorSpace, (mask & 16) != 0 ? PDDeviceGray.Companion.getInstance() : nonStrokingColorSpace, (mask & 32) != 0 ? new TextState(0.0f, 0.0f, 0.0f, 0.0f, null, 0.0f, null, 0.0f, 255, null) : textState, (mask & 64) != 0 ? 1.0f : lineWidth, (mask & 128) != 0 ? Paint.Cap.BUTT : lineCap, (mask & 256) != 0 ? Paint.Join.MITER : lineJoin, (mask & 512) != 0 ? 10.0f : miterLimit, (mask & 1024) != 0 ? DashPattern.Companion.getEmpty() : lineDashPattern, (mask & 2048) != 0 ? null : softMask, (mask & 4096) != 0 ? 1.0f : strokingAlpha, (mask & 8192) != 0 ? 1.0f : nonStrokingAlpha, (mask & 16384) != 0 ? null : transfer, (mask & 32768) != 0 ? false : clipped, clippingPaths, (mask & 131072) != 0 ? BlendMode.NORMAL : blendMode);
    }

    /**
     * Builds a fill paint from the non-stroking color. Paint alpha comes from the non-stroking
     * alpha (nonStrokingAlpha); for example, nonStrokingAlpha 0.5 gives 127 after truncation.
     */
    public final Paint getPaint() throws PdfException {
        Paint paint = new Paint();
        // The next line replaces the paint's alpha, so only the color channels from toColor carry
        // over.
        paint.setColor(nonStrokingColor.toColor(1.0f));
        paint.setAlpha((int) (nonStrokingAlpha * 255));
        // NORMAL leaves the paint's default compositing, so no mode is set.
        if (blendMode != BlendMode.NORMAL) {
            PorterDuff.Mode porterDuffMode = blendMode.toPorterDuffMode();
            // setXfermode returns the object it is given, so the fallback runs only when
            // toPorterDuffMode gives null; the androidx BlendModeCompat route is then tried.
            if (porterDuffMode == null || paint.setXfermode(new PorterDuffXfermode(porterDuffMode)) == null) {
                BlendModeCompat blendModeCompat = blendMode.toBlendModeCompat();
                if (blendModeCompat == null) {
                    // A mode with neither form is an error rather than a silent fall back to
                    // normal blending.
                    throw new PdfException("No blend mode set for " + blendMode);
                }
                if (!PaintCompat.setBlendMode(paint, blendModeCompat)) {
                    // PaintCompat.setBlendMode returns false when the running Android version
                    // cannot apply this mode.
                    throw new PdfException("Blend mode " + blendModeCompat + " not supported");
                }
            }
        }
        // This is always a fill paint; stroking settings such as lineWidth are not applied here.
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * The colors, dash pattern, soft mask, transfer and clipping list are shared with the copy.
     * clipped is reset to false, so the copy's first intersectClipPath takes a private list instead of
     * changing the shared one.
     */
    public final GraphicsState copy() {
        // The matrix and text state are copied, so transforms or text changes made on the copy
        // stay out of this state.
        return new GraphicsState(currentTransformationMatrix.copy(), strokingColor, nonStrokingColor, strokingColorSpace, nonStrokingColorSpace, textState.copy(), lineWidth, lineCap, lineJoin, miterLimit, lineDashPattern, softMask, strokingAlpha, nonStrokingAlpha, transfer, false, clippingPaths, blendMode);
    }

    public final float getStrokingAlpha() {
        return strokingAlpha;
    }

    public final Path getClipPath() {
        // singleOrNull gives null both for an empty list and for several paths. Both cases are
        // intersected into one Path that replaces the list in this state only, so later calls
        // return it directly. For example, [page, clipA, clipB] becomes the single intersection of
        // all three.
        Path path = CollectionsKt.singleOrNull(clippingPaths);
        if (path == null) {
            Path[] pathArr = {Log.combine(clippingPaths, Path.Op.INTERSECT)};
            // Mutable: a clip added to this state afterwards goes into the same list.
            clippingPaths = CollectionsKt.mutableListOf(pathArr);
            return pathArr[0];
        }
        return path;
    }

    public final PdfMatrix getCurrentTransformationMatrix() {
        return currentTransformationMatrix;
    }

    public final Paint.Cap getLineCap() {
        return lineCap;
    }

    public final DashPattern getLineDashPattern() {
        return lineDashPattern;
    }

    public final Paint.Join getLineJoin() {
        return lineJoin;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final float getNonStrokingAlpha() {
        return nonStrokingAlpha;
    }

    public final PDColor getNonStrokingColor() {
        return nonStrokingColor;
    }

    public final ColorSpace getNonStrokingColorSpace() {
        return nonStrokingColorSpace;
    }

    public final SoftMask getSoftMask() {
        return softMask;
    }

    public final PDColor getStrokingColor() {
        return strokingColor;
    }

    public final ColorSpace getStrokingColorSpace() {
        return strokingColorSpace;
    }

    public final TextState getTextState() {
        return textState;
    }

    public final Object getTransfer() {
        return transfer;
    }

    public final void intersectClipPath(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // The first intersection copies a possibly shared list. For example, a parent at [page]
        // and its copy share one list, and the copy's intersectClipPath(p) leaves the parent at
        // [page] while the copy holds [page, p]. Later calls append in place.
        if (!clipped) {
            clippingPaths = CollectionsKt.toMutableList(clippingPaths);
            clipped = true;
        }
        // Storing a copy of the Path keeps later edits to the caller's object out of the clip.
        this.clippingPaths.add(new Path(path));
    }

    public final void setStrokingAlpha(float strokingAlpha) {
        this.strokingAlpha = strokingAlpha;
    }

    public final void setBlendMode(BlendMode blendMode) {
        // Any mode other than NORMAL makes getPaint either apply it or throw PdfException.
        Intrinsics.checkNotNullParameter(blendMode, "<set-?>");
        this.blendMode = blendMode;
    }

    /**
     * The matrix is kept by reference; copy() is what gives a child state its own matrix.
     */
    public final void setCurrentTransformationMatrix(PdfMatrix pdfMatrix) {
        Intrinsics.checkNotNullParameter(pdfMatrix, "<set-?>");
        this.currentTransformationMatrix = pdfMatrix;
    }

    public final void setLineCap(Paint.Cap cap) {
        Intrinsics.checkNotNullParameter(cap, "<set-?>");
        this.lineCap = cap;
    }

    public final void setLineDashPattern(DashPattern dashPattern) {
        Intrinsics.checkNotNullParameter(dashPattern, "<set-?>");
        this.lineDashPattern = dashPattern;
    }

    public final void setLineJoin(Paint.Join join) {
        Intrinsics.checkNotNullParameter(join, "<set-?>");
        this.lineJoin = join;
    }

    public final void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * There is no range check, so a value above 1 makes getPaint pass an alpha above 255.
     */
    public final void setNonStrokingAlpha(float nonStrokingAlpha) {
        this.nonStrokingAlpha = nonStrokingAlpha;
    }

    public final void setNonStrokingColor(PDColor color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        this.nonStrokingColor = color;
    }

    public final void setNonStrokingColorSpace(ColorSpace colorSpace) {
        Intrinsics.checkNotNullParameter(colorSpace, "<set-?>");
        this.nonStrokingColorSpace = colorSpace;
    }

    /**
     * Null is accepted and clears the soft mask.
     */
    public final void setSoftMask(SoftMask softMask) {
        this.softMask = softMask;
    }

    public final void setStrokingColor(PDColor color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        this.strokingColor = color;
    }

    public final void setStrokingColorSpace(ColorSpace colorSpace) {
        Intrinsics.checkNotNullParameter(colorSpace, "<set-?>");
        this.strokingColorSpace = colorSpace;
    }

    /**
     * Any object, including null, is accepted.
     */
    public final void setTransfer(Object transfer) {
        this.transfer = transfer;
    }
}
