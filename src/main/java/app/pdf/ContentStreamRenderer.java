/*
 * Renders PDF page content onto an Android Canvas. Each content stream is parsed into operands and
 * operators, and those operators act on a stack of graphics states. Path operators build a Path in
 * canvas coordinates, which fill, stroke and clip operators then use up. Text operators move a
 * text matrix across each decoded glyph, and Do draws images, forms and transparency groups; a
 * group is drawn into an offscreen bitmap by a child renderer. Nested streams (forms, Type 3
 * glyphs, annotation appearances, tiling patterns) run with their own resources and a one-state
 * stack, and the outer ones are put back afterwards. The state's clip reaches the canvas only when
 * it differs from the clip last applied, and renderPage draws the annotations once the page
 * content is done.
 */
package app.pdf;

import app.font.SimpleFont;
import app.font.Type3Font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDColor;
import com.selrevan.pdfbox.model.graphics.color.PatternColorSpace;
import com.selrevan.pdfbox.model.graphics.image.ImageXObject;
import com.selrevan.pdfbox.model.graphics.image.InlineImage;
import com.selrevan.pdfbox.model.graphics.image.PDImage;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import pdfcontent.ContentObject;
import pdfcontent.DashPattern;
import pdfcontent.PageCache;
import pdfcontent.PdfPage;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;
import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdf.cos.COSNumber;
import pdf.cos.COSString;
import pdf.cos.CosDictionaryBase;
import pdf.blend.BlendMode;
import pdf.graphics.ExtGState;
import pdf.graphics.GraphicsState;
import pdf.graphics.SoftMask;
import pdf.graphics.TextRenderingMode;
import pdf.graphics.TextState;
import pdf.parser.ContentStreamParser;
import pdf.render.BaseRenderer;
import pdf.render.ContentStream;
import pdf.render.GlyphSource;
import pdf.render.InlineImageOperator;
import pdf.render.Operator;
import pdf.util.ColorMath;
import pdf.util.Log;
import pdf.util.PdfMatrix;
import pdf.paint.Painter;
import pdf.xobject.FormXObject;
import pdf.oc.OptionalContentGroup;
import pdf.oc.OptionalContentMembership;
import pdf.pattern.Pattern;
import pdf.pattern.ShadingPattern;
import pdf.pattern.TilingPattern;
import pdf.shading.Shading;
import pdf.annotation.Annotation;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * One instance draws into one canvas. For each offscreen group, renderGroup creates a second
 * instance that shares the document, page, destination, page cache and render flags but has its
 * own canvas and state.
 */
public final class ContentStreamRenderer extends BaseRenderer {
    public static final Companion companion = new Companion(null);
    private final Canvas canvas;
    /**
     * The clip path that applyClip last pushed onto the canvas. Null makes the next applyClip clip
     * again even if the state's clip is unchanged; flushClipPaths and drawAnnotation rely on that.
     */
    private Path currentClip;
    /**
     * The value returned by the canvas.save() made just before the current canvas clip. Restoring
     * to it drops that clip, and any saves made after it, before a new one goes on. Zero means no
     * such save is pending.
     */
    private int clipSaveCount;
    private final PdfDocument document;
    /**
     * Zero while content is drawn. A BDC whose property is hidden sets it to 1, every BDC or BMC
     * inside raises it and every EMC lowers it, so drawing resumes at the matching EMC.
     */
    private int hiddenDepth;
    private final PdfPage page;
    /**
     * Numbers the operators in debug messages. It is advanced inside the message supplier, so it
     * moves only when that supplier is invoked.
     */
    private int operatorCount;
    /**
     * The path under construction, in canvas coordinates: each point is mapped through the CTM
     * when it is added, not when the path is painted.
     */
    private Path path;
    private final float resolution;
    private final int renderFlags;
    /**
     * How many form XObjects are being drawn through Do, one inside another; processXObject skips
     * any form that would take it past 50.
     */
    private int recursionDepth;
    /**
     * Resources for name lookups (fonts, colour spaces, XObjects, properties). runInGroup swaps
     * them for a nested stream's own, and puts them back when it ends.
     */
    private PdfResources resources;
    /**
     * The matrix at the start of the current text line. It is null outside BT/ET, where Td, TD,
     * T*, ' and " only log a warning.
     */
    private PdfMatrix textLineMatrix;
    private final Paint paint;
    private final PageCache pageCache;
    /**
     * The canvas-space end of the last m, l or curve operator; v uses it as its first control
     * point.
     */
    private final PointF currentPoint;
    /**
     * Graphics states with the current one at the head. Q refuses to pop the last one, so the
     * stack is not empty while operators run, and runInGroup replaces it for each nested stream.
     */
    private Deque<GraphicsState> stateStack;
    private final PdfRect cropBox;
    /**
     * Scratch rectangle that isRectangle hands to Path.isRect; its contents are not read
     * afterwards.
     */
    private final RectF rectBounds;
    /**
     * The text matrix, advanced after every glyph. It is null outside a text object, and Tj, ' and
     * " then draw nothing.
     */
    private PdfMatrix textMatrix;
    private final RenderTarget destination;
    private final PatternPainter patternPainter;
    /**
     * A scale by resolution. renderGroup and drawMaskedImage use it to turn page-unit bounds into
     * bitmap pixels, and its inverse to turn them back.
     */
    private final PdfMatrix initialMatrix;
    // The CTM at the start of the content stream being run: patterns named in it are placed from it.
    private PdfMatrix baseMatrix = new PdfMatrix();
    /**
     * Outlines, in canvas coordinates, of glyphs shown in a clipping text mode. They are gathered
     * between BT and ET and merged into the clip by flushClipPaths.
     */
    private ArrayList<Path> pendingClipPaths;

    /**
     * An offscreen group bitmap with the area it covers in page units (bounds) and in bitmap
     * pixels (scaledBounds). drawCachedForm places the bitmap by bounds, and applySoftMask checks
     * that a mask was rendered over the same scaledBounds.
     */
    public static final class TransparencyGroupResult {
        private final Bitmap image;
        private final PdfRect bounds;
        private final PdfRect scaledBounds;

        public TransparencyGroupResult(Bitmap image, PdfRect bounds, PdfRect scaledBounds) {
            Intrinsics.checkNotNullParameter(image, "image");
            Intrinsics.checkNotNullParameter(bounds, "bounds");
            Intrinsics.checkNotNullParameter(scaledBounds, "scaledBounds");
            this.image = image;
            this.bounds = bounds;
            this.scaledBounds = scaledBounds;
        }

        public final PdfRect getBounds() {
            return this.bounds;
        }

        public final Bitmap getImage() {
            return this.image;
        }

        public final PdfRect getScaledBounds() {
            return this.scaledBounds;
        }

        /**
         * Value equality over all three fields, consistent with hashCode below; the Bitmap is
         * compared with its own equals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TransparencyGroupResult)) {
                return false;
            }
            TransparencyGroupResult that = (TransparencyGroupResult) other;
            return Intrinsics.areEqual(this.image, that.image) && Intrinsics.areEqual(this.bounds, that.bounds) && Intrinsics.areEqual(this.scaledBounds, that.scaledBounds);
        }

        @Override
        public int hashCode() {
            return (((this.image.hashCode() * 31) + this.bounds.hashCode()) * 31) + this.scaledBounds.hashCode();
        }

        @Override
        public String toString() {
            return "TransparencyGroupResult(image=" + this.image + ", bounds=" + this.bounds + ", scaledBounds=" + this.scaledBounds + ")";
        }
    }

    /**
     * Fills in defaults from the bits of mask: bit 128 takes the page's crop box, bit 256 the
     * page's resources and bit 512 sets flip to true, whatever was passed for them.
     */
    public ContentStreamRenderer(PdfDocument document, PdfPage page, RenderTarget destination, Canvas canvas, float resolution, int renderFlags, PageCache pageCache, PdfRect cropBox, PdfResources resources, boolean flip, int mask, DefaultConstructorMarker marker) {
        this(document, page, destination, canvas, resolution, renderFlags, pageCache, (mask & 128) != 0 ? page.getCropBox() : cropBox, (mask & 256) != 0 ? page.getResources() : resources, (mask & 512) != 0 ? true : flip);
    }

    /**
     * Pushes one base state built from cropBox and, if flip is set, maps the crop box onto the
     * canvas with y pointing up. That canvas transform stays for the renderer's whole life,
     * because every later restoreToCount goes back to a save count taken after it.
     */
    public ContentStreamRenderer(PdfDocument document, PdfPage page, RenderTarget destination, Canvas canvas, float resolution, int renderFlags, PageCache pageCache, PdfRect cropBox, PdfResources resources, boolean flip) {
        super();
        Intrinsics.checkNotNullParameter(document, "document");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(pageCache, "pageCache");
        Intrinsics.checkNotNullParameter(cropBox, "cropBox");
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.document = document;
        this.page = page;
        this.destination = destination;
        this.canvas = canvas;
        this.resolution = resolution;
        this.renderFlags = renderFlags;
        this.pageCache = pageCache;
        this.cropBox = cropBox;
        this.resources = resources;
        this.initialMatrix = PdfMatrix.Factory.scalingWithDefault(PdfMatrix.factory, resolution, 0.0f, 2, null);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.currentPoint = new PointF();
        this.stateStack = new ArrayDeque<>();
        this.pendingClipPaths = new ArrayList<>();
        this.patternPainter = new PatternPainter(this);
        this.stateStack.push(new GraphicsState(cropBox));
        if (flip) {
            // PDF space has its origin at the bottom left
            canvas.translate(0.0f, cropBox.getHeight());
            canvas.scale(1.0f, -1.0f);
            canvas.translate(-cropBox.getX(), -cropBox.getY());
        }
        this.rectBounds = new RectF();
    }

    public final float getResolution() {
        return this.resolution;
    }

    public final PdfMatrix getInitialMatrix() {
        return this.initialMatrix;
    }

    public final PdfMatrix getBaseMatrix() {
        return this.baseMatrix;
    }

    public final PdfRect getCropBox() {
        return this.cropBox;
    }

    public final RenderTarget getDestination() {
        return this.destination;
    }

    public final PdfDocument getDocument() {
        return this.document;
    }

    /**
     * push adds at the head, so getFirst returns the most recently saved state.
     */
    public final GraphicsState getCurrentState() {
        GraphicsState graphicsState = this.stateStack.getFirst();
        Intrinsics.checkNotNullExpressionValue(graphicsState, "getFirst(...)");
        return graphicsState;
    }

    public final PdfPage getPage() {
        return this.page;
    }

    public final PageCache getPageCache() {
        return this.pageCache;
    }

    public final int getRenderFlags() {
        return this.renderFlags;
    }

    public final PdfResources getResources() {
        return this.resources;
    }

    /**
     * The fill-and-stroke step of B and b, with nonzero winding.
     */
    private final void fillNonZero() {
        finishPath(Path.FillType.WINDING);
    }

    /**
     * The fill is drawn first so that the stroke paints over its edge. strokePath also resets the
     * path, so it is left empty whether or not anything was drawn.
     */
    private final void finishPath(Path.FillType fillType) {
        drawFilledPath(fillType);
        strokePath();
        this.path.reset();
    }

    /**
     * Sets up the paint from the non-stroking colour space and, for patterns, picks a painter. It
     * then applies the canvas clip and fills the current path with the given rule. When content is
     * hidden the paint and clip are still updated, but nothing is drawn.
     */
    private final void drawFilledPath(Path.FillType fillType) {
        Painter painter;
        GraphicsState gs = getCurrentState();
        ColorSpace colorSpace = gs.getNonStrokingColorSpace();
        if (colorSpace instanceof PatternColorSpace) {
            // The pattern is picked by the name held in the non-stroking colour, which sc/scn set
            // from the raw operands.
            Pattern pattern = ((PatternColorSpace) colorSpace).getPattern(gs.getNonStrokingColor());
            if (pattern instanceof ShadingPattern) {
                painter = ((ShadingPattern) pattern).getPainter();
            } else if (pattern instanceof TilingPattern) {
                TilingPattern tilingPattern = (TilingPattern) pattern;
                ColorSpace underlying = ((PatternColorSpace) colorSpace).getUnderlyingSpace();
                // Paint type 1 is a coloured pattern, which carries its own colours, so no space
                // or colour is passed. Any other type is treated as uncoloured.
                if (tilingPattern.getPaintType() == 1) {
                    painter = this.patternPainter.createPainter(tilingPattern, null, null, this.resolution);
                } else if (underlying != null) {
                    // An uncolored pattern is painted in the colour given with it, in the
                    // underlying space.
                    painter = this.patternPainter.createPainter(tilingPattern, underlying, gs.getNonStrokingColor(), this.resolution);
                } else {
                    companion.warn("noncolored pattern without underlying color space");
                    // With no painter the path is still drawn below, but with a transparent
                    // colour, so the fill leaves no mark.
                    this.paint.setColor(Color.TRANSPARENT);
                    this.paint.setShader(null);
                    painter = null;
                }
            } else {
                companion.warn("Pattern " + pattern);
                this.paint.setColor(Color.TRANSPARENT);
                this.paint.setShader(null);
                painter = null;
            }
        } else {
            // For an ordinary colour space, the shader is cleared so that a shader left on the
            // shared paint cannot tint this fill.
            this.paint.setColor(getFillColor());
            this.paint.setShader(null);
            painter = null;
        }
        applyClip();
        this.path.setFillType(fillType);
        // Bounds in canvas coordinates; they serve only the rectangle test below.
        PdfRect bounds = Log.boundsOf(this.path);
        if (isRendering()) {
            // axis aligned rectangles are drawn without anti-aliasing to keep their edges sharp
            boolean isSimpleRect = isRectangle(this.path) && bounds.getWidth() > 1.0f && bounds.getHeight() > 1.0f;
            // A rectangle no more than one unit wide or tall keeps anti-aliasing.
            if (isSimpleRect) {
                this.paint.setAntiAlias(false);
            }
            this.paint.setStyle(Paint.Style.FILL);
            if (painter != null) {
                painter.paint(this.canvas, this.path, this.paint, getCurrentState().getCurrentTransformationMatrix(), this);
            } else {
                this.canvas.drawPath(this.path, this.paint);
            }
            // Anti-aliasing is switched back on, because the same Paint object is shared by every
            // later drawing.
            if (isSimpleRect) {
                this.paint.setAntiAlias(true);
            }
        }
    }

    /**
     * Packs the non-stroking colour with the state's non-stroking alpha into one ARGB int.
     */
    private final int getFillColor() {
        GraphicsState gs = getCurrentState();
        return gs.getNonStrokingColor().toArgb(gs.getNonStrokingAlpha());
    }

    /**
     * Copies width, cap, join, miter limit and dash from the current state into the shared paint.
     * widthScale lets drawGlyph make up for a canvas that is already scaled by the glyph matrix.
     */
    private final void applyStroke(float widthScale) {
        GraphicsState gs = getCurrentState();
        // A width of 0 still draws 0.5 canvas units wide. A width of 1 under a uniform scale of 2
        // becomes 2.
        this.paint.setStrokeWidth(RangesKt.coerceAtLeast(transformLength(gs.getLineWidth()) * widthScale, 0.5f));
        this.paint.setStrokeCap(gs.getLineCap());
        this.paint.setStrokeJoin(gs.getLineJoin());
        // A miter limit under 1, including the 0 that M sets when its operand is missing, is
        // raised to 1.
        this.paint.setStrokeMiter(RangesKt.coerceAtLeast(gs.getMiterLimit(), 1.0f));
        DashPattern pattern = gs.getLineDashPattern();
        float[] values = pattern.getValues();
        // a dash array of zeros only draws a solid line
        boolean allZero = values.length != 0;
        // An empty array starts allZero as false and goes on to copyDashArray, which returns null
        // for it, so it too ends up as a solid line.
        for (float value : values) {
            if (value != 0.0f) {
                allZero = false;
                break;
            }
        }
        if (allZero) {
            this.paint.setPathEffect(null);
            return;
        }
        float[] copyDashArray = copyDashArray(pattern);
        this.paint.setPathEffect(copyDashArray != null ? new DashPathEffect(copyDashArray, transformLength(pattern.getPhase())) : null);
    }

    /**
     * Bit 1 of mask selects the default width scale of 1, which strokePath uses.
     */
    static void applyStroke$default(ContentStreamRenderer contentStreamRenderer, float widthScale, int mask, Object marker) {
        if ((mask & 1) != 0) {
            widthScale = 1.0f;
        }
        contentStreamRenderer.applyStroke(widthScale);
    }

    /**
     * Returns the dash intervals in canvas units, or null for an empty array or one holding an
     * infinite or NaN value; null makes applyStroke clear the path effect.
     */
    private final float[] copyDashArray(DashPattern pattern) {
        float[] values = pattern.getValues();
        if (values.length == 0) {
            return null;
        }
        for (float value : values) {
            if (Float.isInfinite(value) || Float.isNaN(value)) {
                return null;
            }
        }
        // The clone is scaled, so the dash values in the graphics state stay in user units for
        // later strokes under other CTMs.
        float[] intervals = values.clone();
        for (int index = 0; index < intervals.length; index++) {
            intervals[index] = transformLength(intervals[index]);
        }
        int length = intervals.length;
        // DashPathEffect needs an even number of intervals
        if (length % 2 == 1) {
            intervals = Arrays.copyOf(intervals, length + 1);
            Intrinsics.checkNotNullExpressionValue(intervals, "copyOf(...)");
            // For [3] the intervals become [3s, 3s], and for [2, 1, 3] they become [2s, s, 3s,
            // 3s], where s is the transformLength factor.
            intervals[length] = intervals[length - 1];
        }
        return intervals;
    }

    /**
     * Strokes the current path with the state's stroke settings, then empties the path. The reset
     * happens even while content is hidden, so a hidden path does not carry over into later
     * visible content.
     */
    private final void strokePath() {
        if (isRendering()) {
            applyStroke$default(this, 0.0f, 1, null);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(getStrokeColor());
            applyClip();
            this.canvas.drawPath(this.path, this.paint);
        }
        this.path.reset();
    }

    /**
     * Packs the stroking colour with the state's stroking alpha into one ARGB int.
     */
    private final int getStrokeColor() {
        GraphicsState gs = getCurrentState();
        return gs.getStrokingColor().toArgb(gs.getStrokingAlpha());
    }

    /**
     * Tests for an axis-aligned rectangle in canvas coordinates, so a rectangle made by re under a
     * rotated CTM does not pass.
     */
    private final boolean isRectangle(Path path) {
        return path.isRect(this.rectBounds);
    }

    /**
     * Scales a user-space length by the CTM's average axis stretch: it maps the vector (1, 1),
     * which ignores translation, and takes sqrt((dx² + dy²) / 2). A uniform scale of 2 maps it to
     * (2, 2), giving sqrt(4) = 2. A 90° rotation maps it to (-1, 1), giving 1.
     */
    private final float transformLength(float length) {
        Matrix matrix = getCurrentState().getCurrentTransformationMatrix().getMatrix();
        float[] vector = {1.0f, 1.0f};
        matrix.mapVectors(vector);
        float dx = vector[0];
        float dy = vector[1];
        return length * (float) Math.sqrt(((dx * dx) + (dy * dy)) * 0.5f);
    }

    /**
     * Maps a user-space point through the CTM into canvas coordinates, where path points are
     * stored.
     */
    private final PointF transformPoint(float x, float y) {
        return getCurrentState().getCurrentTransformationMatrix().mapPoint(x, y);
    }

    /**
     * False inside a hidden marked-content sequence; painting methods check it before drawing.
     */
    private final boolean isRendering() {
        return this.hiddenDepth <= 0;
    }

    /**
     * A pattern space gets the operands as they are, since they may end in the pattern name. Any
     * other space takes exactly as many numbers as it has components, or else repeats the first
     * number. For DeviceRGB with operands [0.2, 0.4], taking three yields only two numbers, so the
     * colour becomes (0.2, 0.2, 0.2). A non-number first operand throws.
     */
    private final PDColor createColor(ColorSpace space, List<?> args) throws RenderException {
        if (space instanceof PatternColorSpace) {
            return new PDColor(args, space);
        }
        int n = space.getNumberOfComponents();
        List<COSNumber> colorArgs = companion.getNumberArgs(args, n);
        if (colorArgs != null) {
            return new PDColor(colorArgs, space);
        }
        List<COSNumber> singleArgs = companion.getNumberArgs(args, 1);
        if (singleArgs == null) {
            throw new RenderException("Invalid color args " + args);
        }
        // a single value is repeated for every component
        COSNumber value = singleArgs.get(0);
        ArrayList<COSNumber> components = new ArrayList<>(n);
        for (int index = 0; index < n; index++) {
            components.add(value);
        }
        return new PDColor(components, space);
    }

    /**
     * Moves the line start by (dx, dy) in the line's own space, then restarts the text matrix from
     * a copy, so the two stay separate objects.
     */
    private final void translateTextLine(float dx, float dy) {
        Object obj;
        PdfMatrix lineMatrix = this.textLineMatrix;
        if (lineMatrix != null) {
            lineMatrix.multiply(PdfMatrix.factory.fromValues(1.0f, 0.0f, 0.0f, 1.0f, dx, dy));
            this.textMatrix = lineMatrix.copy();
            obj = Unit.INSTANCE;
        } else {
            obj = null;
        }
        if (obj == null) {
            companion.warn("TextLineMatrix is null, moveText operator will be ignored");
        }
    }

    /**
     * T* is Td with ty = -leading: after 14 TL the next line starts 14 units lower.
     */
    private final void startNextLine() {
        translateTextLine(0.0f, -getCurrentState().getTextState().getLeading());
    }

    /**
     * Draws an appearance form stretched onto the annotation rectangle, inside runInGroup so the
     * CTM and clip changes are undone afterwards. Nothing is drawn when the rectangle or the
     * appearance box is missing or empty.
     */
    private final void drawAppearance(Annotation annotation, FormXObject appearance) {
        PdfRect bbox = appearance.getBounds();
        PdfRect rect = annotation.getRect();
        if (rect != null && !rect.isEmpty() && bbox != null && !bbox.isEmpty()) {
            runInGroup(appearance, () -> {
                // fit the transformed appearance box into the annotation rectangle
                PdfMatrix matrix = appearance.getMatrix();
                PdfRect transformedBox = bbox.transformBy(matrix);
                // Example: a box of 100 × 50 at the origin, with an identity matrix, drawn into a
                // 50 × 25 rectangle at (200, 300), gives scales 0.5 and 0.5 and a shift of (200,
                // 300).
                float scaleX = rect.getWidth() / transformedBox.getWidth();
                float scaleY = rect.getHeight() / transformedBox.getHeight();
                PdfMatrix placement = PdfMatrix.factory.fromValues(scaleX, 0.0f, 0.0f, scaleY, rect.getX() - (transformedBox.getX() * scaleX), rect.getY() - (transformedBox.getY() * scaleY));
                PdfMatrix ctm = getCurrentState().getCurrentTransformationMatrix();
                ctm.multiply(placement);
                ctm.multiply(matrix);
                // The clip is taken after the appearance matrix is concatenated, so the box is
                // clipped in the form's own space.
                clipToRect(bbox);
                processContentOf(appearance);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The current point is updated to the end point so that a following v starts from it.
     */
    private final void cubicTo(PointF control1, PointF control2, PointF end) {
        this.currentPoint.set(end);
        companion.cubicTo(this.path, control1, control2, end);
    }

    /**
     * The message is built in a supplier handed to Log.debug, so string building and counting
     * happen only when that supplier runs.
     */
    private final void logOperator(Operator operator, List<?> operands, String opName) {
        companion.debug(() -> {
            this.operatorCount++;
            return "#" + this.operatorCount + " " + operator + " " + operands + " " + opName;
        });
    }

    /**
     * Used for the page and for ordinary forms. The stream's own matrix is concatenated onto the
     * inherited CTM before it is clipped to the stream's bounds, so the bounds are read in the
     * stream's space.
     */
    private final void processContentStream(ContentStream contentStream) {
        runInGroup(contentStream, () -> {
            getCurrentState().getCurrentTransformationMatrix().multiply(contentStream.getMatrix());
            PdfRect bounds = contentStream.getBounds();
            if (bounds != null) {
                clipToRect(bounds);
            }
            processContentOf(contentStream);
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs one stream's tokens. Operands pile up until an operator arrives, then are handed to it
     * and cleared. A RenderException or RuntimeException from one operator is logged and the
     * stream goes on with the next token.
     */
    private final void processContentOf(ContentStream contentStream) {
        ArrayList<Object> operands = new ArrayList<>();
        ContentStreamParser parser = new ContentStreamParser(contentStream, this.document.getCosDocument());
        Throwable failure = null;
        PdfMatrix savedBase = this.baseMatrix;
        // Copied, not shared, so cm operators in this stream do not move the base that patterns
        // are placed from.
        this.baseMatrix = getCurrentState().getCurrentTransformationMatrix().copy();
        try {
            while (true) {
                Object token = parser.parseNextToken();
                if (token == null) {
                    break;
                }
                if (token instanceof Operator) {
                    try {
                        processOperator((Operator) token, operands);
                    } catch (RenderException | RuntimeException e) {
                        companion.warn(Log.messageOf(e));
                    }
                    // Cleared after a failing operator too, so its operands are not passed to the
                    // next one.
                    operands.clear();
                    continue;
                }
                operands.add(token);
            }
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            // Restored in finally so that after a nested form or glyph, patterns in the outer
            // stream are placed from the outer base again.
            this.baseMatrix = savedBase;
            CloseableKt.closeFinally(parser, failure);
        }
    }

    /**
     * Used only from renderGroup, on the child renderer. It sets the CTM to the form matrix times
     * the parent matrix, which replaces the child's inherited CTM instead of adding to it, then
     * clips to the form bounds and runs the form.
     */
    private final void renderFormWithMatrix(FormXObject form, PdfMatrix parentMatrix) {
        GraphicsState gs = getCurrentState();
        PdfMatrix formMatrix = form.getMatrix();
        Intrinsics.checkNotNullExpressionValue(formMatrix, "getMatrix(...)");
        gs.setCurrentTransformationMatrix(formMatrix.multipliedBy(parentMatrix));
        PdfRect bounds = form.getBounds();
        if (bounds != null) {
            clipToRect(bounds);
        }
        processContentOf(form);
    }

    /**
     * Runs a Type 3 glyph procedure with the text rendering matrix as its CTM. Text and line
     * matrices are reset to identity for any text operators inside and put back afterwards, so the
     * outer string keeps advancing from where it was.
     */
    private final void processGlyphContent(final ContentStream form, final PdfMatrix textRenderingMatrix) {
        runInGroup(form, () -> {
            getCurrentState().setCurrentTransformationMatrix(textRenderingMatrix);
            textRenderingMatrix.multiply(form.getMatrix());
            PdfMatrix savedTextMatrix = this.textMatrix;
            // Non-null here because showTextBytes is reached only with a text matrix set.
            Intrinsics.checkNotNull(savedTextMatrix);
            this.textMatrix = new PdfMatrix();
            PdfMatrix savedLineMatrix = this.textLineMatrix;
            Intrinsics.checkNotNull(savedLineMatrix);
            this.textLineMatrix = new PdfMatrix();
            try {
                processContentOf(form);
            } finally {
                this.textMatrix = savedTextMatrix;
                this.textLineMatrix = savedLineMatrix;
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Sends one operator to its handler. Operands of the wrong kind or too few of them make most
     * handlers return without changes. A RenderException (bad colour operands, missing XObject,
     * glyph failure, unbalanced Q) goes up to processContentOf, which logs it.
     */
    private final void processOperator(Operator op, List<?> arguments) throws RenderException {
        String opName = op.getName();
        switch (opName) {
            case "\"": {
                logOperator(op, arguments, "ShowTextLineAndSpace");
                // The " operator takes word spacing and character spacing first, and its string at
                // operand index 2.
                List<Float> p = companion.getFloatArgs(arguments, 2);
                if (p == null) {
                    return;
                }
                float wordSpacing = p.get(0).floatValue();
                float charSpacing = p.get(1).floatValue();
                setWordSpacing(wordSpacing);
                setCharacterSpacing(charSpacing);
                startNextLine();
                showTextOperand(arguments, 2);
                break;
            }
            case "'":
                logOperator(op, arguments, "ShowTextLine");
                startNextLine();
                showTextOperand(arguments, 0);
                break;
            case "B":
                logOperator(op, arguments, "FillNonZeroAndStrokePath");
                // Fills with nonzero winding, strokes, then empties the path.
                fillNonZero();
                break;
            case "F":
            case "f":
                logOperator(op, arguments, "FillNonZeroRule");
                // Fills only; the path is emptied afterwards, because drawFilledPath does not
                // reset it.
                drawFilledPath(Path.FillType.WINDING);
                this.path.reset();
                break;
            case "G": {
                logOperator(op, arguments, "SetStrokingDeviceGrayColor");
                GraphicsState state = getCurrentState();
                // The gray colour space comes from the current resources, and the operand becomes
                // a one-component colour.
                ColorSpace space = this.resources.getColorSpace("DeviceGray");
                state.setStrokingColorSpace(space);
                state.setStrokingColor(createColor(space, arguments));
                break;
            }
            case "J": {
                logOperator(op, arguments, "SetLineCapStyle");
                // Line cap codes: 0 butt, 1 round, 2 square. Any other code returns early and
                // keeps the previous cap.
                List<COSNumber> p = companion.getNumberArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                COSNumber lineCapTag = p.get(0);
                GraphicsState state = getCurrentState();
                Paint.Cap cap;
                switch (lineCapTag.intValue()) {
                    case 0:
                        cap = Paint.Cap.BUTT;
                        break;
                    case 1:
                        cap = Paint.Cap.ROUND;
                        break;
                    case 2:
                        cap = Paint.Cap.SQUARE;
                        break;
                    default:
                        return;
                }
                state.setLineCap(cap);
                break;
            }
            case "K": {
                logOperator(op, arguments, "SetStrokingDeviceCMYKColor");
                GraphicsState state = getCurrentState();
                ColorSpace space = this.resources.getColorSpace("DeviceCMYK");
                state.setStrokingColorSpace(space);
                state.setStrokingColor(createColor(space, arguments));
                break;
            }
            case "M": {
                logOperator(op, arguments, "SetLineMiterLimit");
                GraphicsState state = getCurrentState();
                Object first = CollectionsKt.firstOrNull(arguments);
                COSNumber limit = first instanceof COSNumber ? (COSNumber) first : null;
                // With no number operand the limit becomes 0, which applyStroke raises to 1.
                state.setMiterLimit(limit != null ? limit.floatValue() : 0.0f);
                break;
            }
            case "Q":
                logOperator(op, arguments, "Restore");
                // One state must stay on the stack, so an unmatched Q throws rather than popping
                // the base state of this stream.
                if (this.stateStack.size() <= 1) {
                    throw new RenderException("Cannot execute restore, the graphics stack is empty");
                }
                this.stateStack.pop();
                break;
            case "S":
                logOperator(op, arguments, "StrokePath");
                strokePath();
                break;
            case "W":
                logOperator(op, arguments, "ClipNonZeroRule");
                // Only the clip of the state is narrowed here. The path is kept for the painting
                // operator that follows, often n, which clears it.
                clipPath(Path.FillType.WINDING);
                break;
            case "b":
                logOperator(op, arguments, "CloseFillNonZeroAndStrokePath");
                closePath();
                fillNonZero();
                break;
            case "c": {
                logOperator(op, arguments, "CurveTo");
                List<Float> p = companion.getFloatArgs(arguments, 6);
                if (p == null) {
                    return;
                }
                // All three points go through the CTM before being added to the canvas-space path.
                cubicTo(transformPoint(p.get(0).floatValue(), p.get(1).floatValue()), transformPoint(p.get(2).floatValue(), p.get(3).floatValue()), transformPoint(p.get(4).floatValue(), p.get(5).floatValue()));
                break;
            }
            case "g": {
                logOperator(op, arguments, "SetNonStrokingDeviceGrayColor");
                GraphicsState state = getCurrentState();
                ColorSpace space = this.resources.getColorSpace("DeviceGray");
                state.setNonStrokingColorSpace(space);
                state.setNonStrokingColor(createColor(space, arguments));
                break;
            }
            case "k": {
                logOperator(op, arguments, "SetNonStrokingDeviceCMYKColor");
                GraphicsState state = getCurrentState();
                ColorSpace space = this.resources.getColorSpace("DeviceCMYK");
                state.setNonStrokingColorSpace(space);
                state.setNonStrokingColor(createColor(space, arguments));
                break;
            }
            case "s":
                logOperator(op, arguments, "CloseAndStrokePath");
                closePath();
                strokePath();
                break;
            case "b*":
                logOperator(op, arguments, "CloseFillEvenOddAndStrokePath");
                closePath();
                finishPath(Path.FillType.EVEN_ODD);
                break;
            case "gs": {
                logOperator(op, arguments, "SetGraphicsStateParameters");
                // The operand is a resource name; the ExtGState found under it writes its entries
                // into the current state, with document resources available for what it
                // references.
                Object operand = CollectionsKt.firstOrNull(arguments);
                String name = operand instanceof String ? (String) operand : null;
                if (name == null) {
                    return;
                }
                Object obj;
                ExtGState extGState = this.resources.getExtGState(name);
                if (extGState != null) {
                    extGState.apply(getCurrentState(), this.document.getResources());
                    obj = Unit.INSTANCE;
                } else {
                    obj = null;
                }
                if (obj == null) {
                    companion.warn("name for 'gs' operator not found in resources: /" + name);
                }
                break;
            }
            case "h":
                logOperator(op, arguments, "ClosePath");
                closePath();
                break;
            case "i":
                // Flatness and, further down, rendering intent are only logged; they have no
                // effect on drawing.
                logOperator(op, arguments, "SetFlatness");
                break;
            case "j": {
                logOperator(op, arguments, "SetLineJoinStyle");
                List<COSNumber> p = companion.getNumberArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                COSNumber lineJoinTag = p.get(0);
                GraphicsState state = getCurrentState();
                Paint.Join join;
                // Line join codes: 0 miter, 1 round, 2 bevel. Any other code returns early and
                // keeps the previous join.
                switch (lineJoinTag.intValue()) {
                    case 0:
                        join = Paint.Join.MITER;
                        break;
                    case 1:
                        join = Paint.Join.ROUND;
                        break;
                    case 2:
                        join = Paint.Join.BEVEL;
                        break;
                    default:
                        return;
                }
                state.setLineJoin(join);
                break;
            }
            case "l": {
                logOperator(op, arguments, "LineTo");
                List<Float> p = companion.getFloatArgs(arguments, 2);
                if (p == null) {
                    return;
                }
                float x = p.get(0).floatValue();
                float y = p.get(1).floatValue();
                PointF pointF = transformPoint(x, y);
                this.currentPoint.set(pointF);
                // The current point is set before the segment is added, so a later v starts from
                // this end.
                Log.lineTo(this.path, pointF);
                break;
            }
            case "m": {
                logOperator(op, arguments, "MoveTo");
                List<Float> p = companion.getFloatArgs(arguments, 2);
                if (p == null) {
                    return;
                }
                float x = p.get(0).floatValue();
                float y = p.get(1).floatValue();
                PointF end = transformPoint(x, y);
                this.currentPoint.set(end);
                // Starts a new subpath at the transformed point, which also becomes the current
                // point.
                Log.moveTo(this.path, end);
                break;
            }
            case "n":
                logOperator(op, arguments, "EndPath");
                // Ends the path without painting; a W or W* just before has already clipped to it.
                this.path.reset();
                break;
            case "q":
                logOperator(op, arguments, "Save");
                // The copy becomes the current state, so later changes affect it only, until the
                // matching Q pops it.
                this.stateStack.push(getCurrentState().copy());
                break;
            case "v": {
                logOperator(op, arguments, "CurveToReplicateInitialPoint");
                List<Float> p = companion.getFloatArgs(arguments, 4);
                if (p == null) {
                    return;
                }
                float x2 = p.get(0).floatValue();
                float y2 = p.get(1).floatValue();
                float x3 = p.get(2).floatValue();
                float y3 = p.get(3).floatValue();
                // copy the start point, cubicTo moves the current point before drawing
                PointF start = new PointF(this.currentPoint.x, this.currentPoint.y);
                cubicTo(start, transformPoint(x2, y2), transformPoint(x3, y3));
                break;
            }
            case "w": {
                logOperator(op, arguments, "SetLineWidth");
                List<Float> p = companion.getFloatArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                float width = p.get(0).floatValue();
                // Stored in user units; applyStroke converts it with the CTM at the moment of
                // stroking.
                getCurrentState().setLineWidth(width);
                break;
            }
            case "y": {
                logOperator(op, arguments, "CurveToReplicateFinalPoint");
                List<Float> p = companion.getFloatArgs(arguments, 4);
                if (p == null) {
                    return;
                }
                float x1 = p.get(0).floatValue();
                float y1 = p.get(1).floatValue();
                PointF end = transformPoint(p.get(2).floatValue(), p.get(3).floatValue());
                // y uses the end point as its second control point, so "10 20 30 40 y" curves
                // toward (10, 20) and ends at (30, 40) in user space.
                cubicTo(transformPoint(x1, y1), end, end);
                break;
            }
            case "BI": {
                logOperator(op, arguments, "BeginInlineImage");
                // Inline image data comes with the operator, not in the operand list; an empty or
                // missing payload is skipped silently.
                if (op instanceof InlineImageOperator) {
                    InlineImageOperator inlineImageOp = (InlineImageOperator) op;
                    byte[] data = inlineImageOp.getData();
                    if (data != null && data.length != 0) {
                        COSDictionary params = inlineImageOp.getParams();
                        Intrinsics.checkNotNull(params);
                        drawImage(new InlineImage(params, data, this.resources));
                    }
                } else {
                    companion.warn("Not image op: " + op);
                }
                break;
            }
            case "W*":
                logOperator(op, arguments, "ClipEvenOddRule");
                clipPath(Path.FillType.EVEN_ODD);
                break;
            case "d": {
                logOperator(op, arguments, "SetLineDashPattern");
                // Needs an array and a phase number; if either is missing the dash pattern is not
                // changed.
                Object operand = CollectionsKt.getOrNull(arguments, 0);
                COSArray dashArray = operand instanceof COSArray ? (COSArray) operand : null;
                if (dashArray == null) {
                    return;
                }
                Object phaseOperand = CollectionsKt.getOrNull(arguments, 1);
                COSNumber phaseObj = phaseOperand instanceof COSNumber ? (COSNumber) phaseOperand : null;
                if (phaseObj == null) {
                    return;
                }
                // The phase is scaled by the CTM when stroking.
                float phase = phaseObj.floatValue();
                // The loop checks elements only up to the first non-zero number. A non-number
                // among them empties the dash array, which applyStroke turns into a solid line; [0
                // 0 /x] is emptied, while [3 /x] keeps its converted values.
                float[] dashValues = dashArray.toFloatArray();
                for (Object element : dashArray) {
                    if (!(element instanceof COSNumber)) {
                        companion.warn("dash array has non number element " + element + ", ignored");
                        dashValues = new float[0];
                        break;
                    }
                    if (((COSNumber) element).floatValue() != 0.0f) {
                        break;
                    }
                }
                // A negative phase is treated as 0 after a warning.
                if (phase < 0) {
                    companion.warn("Dash phase has negative value " + phase + ", set to 0");
                    phase = 0;
                }
                getCurrentState().setLineDashPattern(new DashPattern(dashValues, phase));
                break;
            }
            case "B*":
                logOperator(op, arguments, "FillEvenOddAndStrokePath");
                finishPath(Path.FillType.EVEN_ODD);
                break;
            case "CS":
            case "cs": {
                logOperator(op, arguments, "Set*ColorSpace");
                // The named space comes from the current resources, and its initial colour
                // replaces the current colour, as a colour space change needs.
                Object operand = CollectionsKt.getOrNull(arguments, 0);
                String name = operand instanceof String ? (String) operand : null;
                if (name == null) {
                    return;
                }
                ColorSpace space = this.resources.getNamedColorSpace(name, false);
                GraphicsState state = getCurrentState();
                PDColor initialColor = space.getInitialColor();
                if (Intrinsics.areEqual(op.getName(), "cs")) {
                    state.setNonStrokingColorSpace(space);
                    state.setNonStrokingColor(initialColor);
                } else {
                    state.setStrokingColorSpace(space);
                    state.setStrokingColor(initialColor);
                }
                break;
            }
            case "Do":
                logOperator(op, arguments, "DrawObject");
                // Draws the named XObject; its resources are looked up in the current stream's
                // resources.
                processXObject(arguments);
                break;
            case "ET":
                logOperator(op, arguments, "EndText");
                // Leaving the text object drops both text matrices, then merges any glyph clip
                // outlines into the clip.
                this.textMatrix = null;
                this.textLineMatrix = null;
                flushClipPaths();
                break;
            case "RG": {
                logOperator(op, arguments, "SetStrokingDeviceRGBColor");
                GraphicsState state = getCurrentState();
                ColorSpace space = this.resources.getColorSpace("DeviceRGB");
                state.setStrokingColorSpace(space);
                state.setStrokingColor(createColor(space, arguments));
                break;
            }
            case "SC":
            case "SCN": {
                logOperator(op, arguments, "SetStrokingColor");
                GraphicsState state = getCurrentState();
                // SC and SCN read the operands in the stroking space chosen by the last CS (or G,
                // RG, K).
                state.setStrokingColor(createColor(state.getStrokingColorSpace(), arguments));
                break;
            }
            case "T*":
                logOperator(op, arguments, "NextLine");
                startNextLine();
                break;
            case "TD": {
                logOperator(op, arguments, "MoveTextSetLeading");
                List<Float> p = companion.getFloatArgs(arguments, 2);
                if (p == null) {
                    return;
                }
                float tx = p.get(0).floatValue();
                float ty = p.get(1).floatValue();
                setTextLeading(-ty);
                translateTextLine(tx, ty);
                break;
            }
            case "TJ": {
                // Strings are shown in order, and each number moves the text matrix. Nothing is
                // drawn unless the operand is an array and a text object is open.
                Object operand = CollectionsKt.getOrNull(arguments, 0);
                COSArray array = operand instanceof COSArray ? (COSArray) operand : null;
                if (array == null) {
                    return;
                }
                TextState textState = getCurrentState().getTextState();
                PdfMatrix matrix = this.textMatrix;
                if (matrix == null) {
                    return;
                }
                SimpleFont currentFont = textState.getFont();
                boolean isVertical = currentFont != null ? currentFont.isVertical() : false;
                for (Object item : array) {
                    if (item instanceof COSNumber) {
                        float numValue = ((COSNumber) item).floatValue();
                        // adjustments are given in thousandths of text space
                        float value = (-numValue) / 1000 * textState.getFontSize();
                        // Example: -250 at font size 12 gives value 3, moving the next glyph 3
                        // units right before horizontal scaling; positive numbers move it left.
                        if (isVertical) {
                            matrix.getMatrix().preTranslate(0.0f, value);
                        } else {
                            matrix.getMatrix().preTranslate(value * (textState.getHorizontalScaling() / 100.0f), 0.0f);
                        }
                    } else if (item instanceof COSString) {
                        COSString text = (COSString) item;
                        // Logged once per string, with its bytes decoded as text.
                        logOperator(op, arguments, "ShowTextAdjusted " + text.getString());
                        showTextBytes(text, matrix);
                    } else {
                        companion.warn("Unknown type " + item.getClass().getSimpleName() + " in array for TJ operation: " + item);
                    }
                }
                break;
            }
            case "TL": {
                logOperator(op, arguments, "SetTextLeading");
                List<Float> p = companion.getFloatArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                float leading = p.get(0).floatValue();
                setTextLeading(leading);
                break;
            }
            case "Td": {
                logOperator(op, arguments, "MoveText");
                List<Float> p = companion.getFloatArgs(arguments, 2);
                if (p == null) {
                    return;
                }
                float tx = p.get(0).floatValue();
                float ty = p.get(1).floatValue();
                translateTextLine(tx, ty);
                break;
            }
            case "Tc": {
                logOperator(op, arguments, "SetCharSpacing");
                Object last = CollectionsKt.lastOrNull(arguments);
                COSNumber spacing = last instanceof COSNumber ? (COSNumber) last : null;
                if (spacing == null) {
                    return;
                }
                setCharacterSpacing(spacing.floatValue());
                break;
            }
            case "Tf": {
                logOperator(op, arguments, "SetFontAndSize");
                // Both a name and a size number are needed. An unknown font is still set, as null,
                // which makes showTextBytes use the document's default font.
                Object fontOperand = CollectionsKt.getOrNull(arguments, 0);
                String fontName = fontOperand instanceof String ? (String) fontOperand : null;
                if (fontName == null) {
                    return;
                }
                Object sizeOperand = CollectionsKt.getOrNull(arguments, 1);
                COSNumber fontSizeObj = sizeOperand instanceof COSNumber ? (COSNumber) sizeOperand : null;
                if (fontSizeObj == null) {
                    return;
                }
                SimpleFont font = this.resources.getFont(fontName);
                if (font == null) {
                    companion.warn("font '" + fontName + "' not found in resources");
                }
                TextState fontTextState = getCurrentState().getTextState();
                fontTextState.setFontSize(fontSizeObj.floatValue());
                fontTextState.setFont(font);
                break;
            }
            case "Tj":
                logOperator(op, arguments, "ShowText");
                showTextOperand(arguments, 0);
                break;
            case "Tm": {
                logOperator(op, arguments, "SetMatrix");
                List<Float> p = companion.getFloatArgs(arguments, 6);
                if (p == null) {
                    return;
                }
                // The line matrix is a copy, so glyph advances on the text matrix leave the line
                // start where Tm put it.
                PdfMatrix pdfMatrix = PdfMatrix.factory.fromValues(p.get(0).floatValue(), p.get(1).floatValue(), p.get(2).floatValue(), p.get(3).floatValue(), p.get(4).floatValue(), p.get(5).floatValue());
                this.textMatrix = pdfMatrix;
                this.textLineMatrix = pdfMatrix.copy();
                break;
            }
            case "Tr": {
                // The operand indexes TextRenderingMode in declaration order; an index outside
                // that range leaves the mode unchanged.
                List<COSNumber> p = companion.getNumberArgs(arguments, 1);
                if (p != null) {
                    int mode = p.get(0).intValue();
                    EnumEntries<TextRenderingMode> modes = RenderModes.entries;
                    if (mode >= 0 && mode < modes.size()) {
                        getCurrentState().getTextState().setRenderingMode(modes.get(mode));
                    }
                }
                // Logged after the update, so the message shows the mode that now applies.
                logOperator(op, arguments, "SetTextRenderingMode " + getCurrentState().getTextState().getRenderingMode());
                break;
            }
            case "Tw": {
                logOperator(op, arguments, "SetWordSpacing");
                List<Float> p = companion.getFloatArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                float wordSpacing = p.get(0).floatValue();
                setWordSpacing(wordSpacing);
                break;
            }
            case "Tz": {
                logOperator(op, arguments, "SetTextHorizontalScaling");
                List<Float> p = companion.getFloatArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                float scale = p.get(0).floatValue();
                // Kept as a percentage; showTextBytes and TJ divide it by 100.
                getCurrentState().getTextState().setHorizontalScaling(scale);
                break;
            }
            case "Ts": {
                logOperator(op, arguments, "SetTextRise");
                List<Float> p = companion.getFloatArgs(arguments, 1);
                if (p == null) {
                    return;
                }
                float rise = p.get(0).floatValue();
                // The rise becomes the vertical offset in the text parameter matrix of each glyph.
                getCurrentState().getTextState().setRise(rise);
                break;
            }
            case "cm": {
                logOperator(op, arguments, "Concatenate");
                List<Float> p = companion.getFloatArgs(arguments, 6);
                if (p == null) {
                    return;
                }
                PdfMatrix matrix = PdfMatrix.factory.fromValues(p.get(0).floatValue(), p.get(1).floatValue(), p.get(2).floatValue(), p.get(3).floatValue(), p.get(4).floatValue(), p.get(5).floatValue());
                // Concatenates the operand matrix onto the CTM; later path points, text and images
                // use the result, until Q.
                getCurrentState().getCurrentTransformationMatrix().multiply(matrix);
                break;
            }
            case "f*":
                logOperator(op, arguments, "FillEvenOddRule");
                drawFilledPath(Path.FillType.EVEN_ODD);
                this.path.reset();
                break;
            case "rg": {
                logOperator(op, arguments, "SetNonStrokingDeviceRGBColor");
                GraphicsState state = getCurrentState();
                ColorSpace space = this.resources.getColorSpace("DeviceRGB");
                state.setNonStrokingColorSpace(space);
                state.setNonStrokingColor(createColor(space, arguments));
                break;
            }
            case "ri":
                logOperator(op, arguments, "SetRenderingIntent");
                break;
            case "re": {
                logOperator(op, arguments, "AppendRectangleToPath");
                List<Float> p = companion.getFloatArgs(arguments, 4);
                if (p == null) {
                    return;
                }
                float x = p.get(0).floatValue();
                float y = p.get(1).floatValue();
                float width = p.get(2).floatValue();
                float height = p.get(3).floatValue();
                // All four corners are mapped separately, so under a rotated or skewed CTM the
                // subpath is the right quadrilateral in canvas space.
                float right = width + x;
                float bottom = height + y;
                Log.moveTo(this.path, transformPoint(x, y));
                Log.lineTo(this.path, transformPoint(right, y));
                Log.lineTo(this.path, transformPoint(right, bottom));
                Log.lineTo(this.path, transformPoint(x, bottom));
                this.path.close();
                break;
            }
            case "sc":
            case "scn": {
                logOperator(op, arguments, "SetNonStrokingColor");
                GraphicsState state = getCurrentState();
                // sc and scn use the non-stroking space chosen by the last cs (or g, rg, k).
                state.setNonStrokingColor(createColor(state.getNonStrokingColorSpace(), arguments));
                break;
            }
            case "sh": {
                logOperator(op, arguments, "ShadingFill");
                // Hidden content skips shading altogether, before the name is even read.
                if (!isRendering()) {
                    return;
                }
                Object operand = CollectionsKt.getOrNull(arguments, 0);
                String name = operand instanceof String ? (String) operand : null;
                if (name == null) {
                    return;
                }
                fillShading(name);
                break;
            }
            case "BT":
                logOperator(op, arguments, "BeginText");
                // Both matrices start as identity, and glyph outlines left from an earlier text
                // object are discarded.
                this.textMatrix = new PdfMatrix();
                this.textLineMatrix = new PdfMatrix();
                this.pendingClipPaths.clear();
                applyClip();
                break;
            case "BDC": {
                logOperator(op, arguments, "BeginMarkedContentSequenceWithProperties");
                String propListName = null;
                // If several string operands are present, the last one is taken as the property
                // name.
                for (Object element : arguments) {
                    if (element instanceof String) {
                        propListName = (String) element;
                    }
                }
                int depth = this.hiddenDepth;
                if (depth > 0) {
                    // nested inside hidden content
                    this.hiddenDepth = depth + 1;
                    return;
                }
                if (propListName == null) {
                    return;
                }
                // The property is looked up in the resources of the current stream (page or form).
                if (isHidden(this.resources.getProperty(propListName))) {
                    this.hiddenDepth = 1;
                }
                break;
            }
            case "BMC":
                logOperator(op, arguments, "BeginMarkedContentSequence");
                if (this.hiddenDepth > 0) {
                    // keep nesting balanced with the matching EMC
                    this.hiddenDepth++;
                }
                break;
            case "EMC":
                logOperator(op, arguments, "EndMarkedContentSequence");
                if (this.hiddenDepth > 0) {
                    this.hiddenDepth--;
                }
                break;
            default:
                logOperator(op, arguments, "Op: " + op.getName());
                break;
        }
    }

    /**
     * Narrows the state's clip to the current path with the given rule. Flag 1 of renderFlags
     * draws the path in red for debugging, and flag 2 skips clipping altogether.
     */
    private final void clipPath(Path.FillType fillType) {
        this.path.setFillType(fillType);
        if (Log.hasFlag(this.renderFlags, 1)) {
            drawDebugOutline(this.path, Color.RED);
        }
        if (!Log.hasFlag(this.renderFlags, 2)) {
            getCurrentState().intersectClipPath(this.path);
        }
    }

    /**
     * Clips the state to a rectangle given in user space, mapped to canvas space through the CTM.
     * It obeys the same debug and no-clip flags as clipPath, with a blue outline.
     */
    private final void clipToRect(PdfRect rect) {
        GraphicsState gs = getCurrentState();
        Path rectPath = rect.toDevicePath(gs.getCurrentTransformationMatrix());
        if (Log.hasFlag(this.renderFlags, 1)) {
            drawDebugOutline(rectPath, Color.BLUE);
        }
        if (!Log.hasFlag(this.renderFlags, 2)) {
            gs.intersectClipPath(rectPath);
        }
    }

    // Applies the clip of the graphics state to the canvas when it changed since the last drawing.
    private final void applyClip() {
        // The canvas clip is changed only at drawing time, and only when the state's clip differs
        // from the last one applied. Each clip lands on a fresh save, so restoring to the previous
        // count replaces the clip instead of intersecting with it.
        Path clip = getCurrentState().getClipPath();
        if (!Intrinsics.areEqual(clip, this.currentClip)) {
            int saveCount = this.clipSaveCount;
            if (saveCount >= 1) {
                this.canvas.restoreToCount(saveCount);
            }
            this.clipSaveCount = this.canvas.save();
            // An empty path clips everything away.
            this.canvas.clipPath(clip);
            this.currentClip = clip;
        }
    }

    private final void closePath() {
        this.path.close();
    }

    /**
     * Shows the string at the given operand index; a missing string or a missing text object draws
     * nothing.
     */
    private final void showTextOperand(List<?> arguments, int index) throws RenderException {
        Object objFirstOrNull = CollectionsKt.getOrNull(arguments, index);
        COSString text = objFirstOrNull instanceof COSString ? (COSString) objFirstOrNull : null;
        if (text == null) {
            return;
        }
        PdfMatrix matrix = this.textMatrix;
        if (matrix != null) {
            showTextBytes(text, matrix);
        }
    }

    /**
     * Decodes the string code by code with the current font. For each glyph it draws the outline
     * (or runs the Type 3 procedure), then moves the text matrix by the glyph's advance. A failed
     * glyph throws out of the loop, so the rest of the string is not shown.
     */
    private final void showTextBytes(COSString text, PdfMatrix textMatrix) throws RenderException {
        GraphicsState gs = getCurrentState();
        TextState textState = gs.getTextState();
        SimpleFont font = textState.getFont();
        if (font == null) {
            companion.warn("No current font, will use default");
            font = this.document.getResources().getDefaultFont();
        }
        float fontSize = textState.getFontSize();
        float horizontalScaling = textState.getHorizontalScaling() / 100.0f;
        float charSpacing = textState.getCharacterSpacing();
        // Font size and horizontal scaling stretch glyph space, and the rise shifts it; for size
        // 12 at 100% with no rise, this is a uniform scale of 12.
        PdfMatrix parameters = PdfMatrix.factory.fromValues(fontSize * horizontalScaling, 0.0f, 0.0f, fontSize, 0.0f, textState.getRise());
        ByteArrayInputStream stream = new ByteArrayInputStream(text.bytes);
        while (true) {
            // available() counts the bytes left; comparing it before and after read gives the byte
            // length of the code.
            int beforeBytes = stream.available();
            if (beforeBytes <= 0) {
                return;
            }
            int code = font.read(stream);
            // word spacing applies to the single byte code 32 only
            float advanceStep = charSpacing + ((beforeBytes - stream.available() == 1 && code == 32) ? textState.getWordSpacing() : 0.0f);
            // Rebuilt for every glyph, since the text matrix advances after each one.
            PdfMatrix renderingMatrix = parameters.multipliedBy(textMatrix).multipliedBy(gs.getCurrentTransformationMatrix());
            if (font.isVertical()) {
                PointF origin = font.getVerticalOrigin(code);
                renderingMatrix.getMatrix().preTranslate(origin.x, origin.y);
            }
            PointF displacement = font.getDisplacement(code);
            if (!(font instanceof Type3Font)) {
                // Glyph sources are cached per font in the page cache, so later strings in the
                // same font reuse them.
                Map glyphCache = this.pageCache.getGlyphCache();
                Object glyphs = glyphCache.get(font);
                if (glyphs == null) {
                    glyphs = font.createGlyphSource();
                    glyphCache.put(font, glyphs);
                }
                GlyphSource glyphSource = (GlyphSource) glyphs;
                try {
                    PdfMatrix glyphMatrix = font.getFontMatrix().multipliedBy(renderingMatrix);
                    drawGlyph(gs, glyphSource, font, code, displacement, glyphMatrix);
                } catch (Exception e) {
                    String message = e.getMessage();
                    // Any glyph failure becomes a RenderException carrying the original message,
                    // or the code when there is none.
                    throw new RenderException(message == null ? "Could not draw glyph for code " + code : message);
                }
            } else if (gs.getTextState().getRenderingMode() != TextRenderingMode.NEITHER) {
                ContentStream charProc = ((Type3Font) font).getCharProc(code);
                if (charProc != null) {
                    processGlyphContent(charProc, renderingMatrix);
                }
            }
            if (font.isVertical()) {
                textMatrix.getMatrix().preTranslate(0.0f, (displacement.y * fontSize) + advanceStep);
            } else {
                // Example: a displacement of 0.5, size 12, character spacing 1 and 100% scaling
                // give (6 + 1) × 1 = 7 units. For a one-byte space with word spacing 2, the
                // advance is 9.
                textMatrix.getMatrix().preTranslate(((displacement.x * fontSize) + advanceStep) * horizontalScaling, 0.0f);
            }
        }
    }

    /**
     * Draws one outline glyph with the matrix concatenated onto the canvas. It fills, strokes or
     * both as the text rendering mode says, and in a clipping mode stores a copy of the outline
     * for flushClipPaths.
     */
    private final void drawGlyph(GraphicsState gs, GlyphSource glyphSource, SimpleFont font, int code, PointF displacement, PdfMatrix textRenderingMatrix) {
        Path glyphPath = glyphSource.getGlyphPath(code);
        if (!font.isEmbedded() && !font.isVertical() && !font.isStandard() && font.hasWidth(code)) {
            // stretch substituted glyphs to the width the document asks for
            float programWidth = font.getWidthOfCode(code);
            // Example: the document asks for a width of 600 and the substitute font's width is
            // 500, so the glyph is stretched by 1.2 horizontally; differences under 0.0001 are
            // left alone.
            float pdfWidth = displacement.x * 1000;
            if (programWidth > 0.0f && Math.abs(programWidth - pdfWidth) > 1.0E-4f) {
                textRenderingMatrix.scale(pdfWidth / programWidth, 1.0f);
            }
        }
        if (isRendering()) {
            TextRenderingMode mode = gs.getTextState().getRenderingMode();
            if (mode.isFill() || mode.isStroke()) {
                applyClip();
                Matrix glyphMatrix = textRenderingMatrix.getMatrix();
                // The save is undone in finally, so the glyph matrix never leaks into later
                // drawing, even if drawPath throws.
                int saveState = this.canvas.save();
                this.canvas.concat(glyphMatrix);
                try {
                    if (mode.isFill()) {
                        this.paint.setColor(getFillColor());
                        this.paint.setStyle(Paint.Style.FILL);
                        this.canvas.drawPath(glyphPath, this.paint);
                    }
                    if (mode.isStroke()) {
                        this.paint.setColor(getStrokeColor());
                        // The canvas already carries the glyph matrix, so the stroke width is
                        // divided by its average scale. At size 12 the determinant is 144, the
                        // factor is 1/12, and after the canvas scale the width is back to the
                        // CTM-based one.
                        applyStroke(1.0f / ((float) Math.sqrt(Math.abs(textRenderingMatrix.determinant()))));
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.canvas.drawPath(glyphPath, this.paint);
                    }
                } finally {
                    this.canvas.restoreToCount(saveState);
                }
            }
            // Kept in canvas coordinates, because the canvas transform is gone by the time
            // flushClipPaths merges the outlines.
            if (mode.isClip()) {
                Path clipGlyph = new Path(glyphPath);
                clipGlyph.transform(textRenderingMatrix.getMatrix());
                this.pendingClipPaths.add(clipGlyph);
            }
        }
    }

    /**
     * Draws a 1-unit outline for the clip debugging flag, with the shared paint left in stroke
     * style.
     */
    private final void drawDebugOutline(Path path, int color) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(color);
        this.paint.setStrokeWidth(1.0f);
        this.canvas.drawPath(path, this.paint);
    }

    private final void setCharacterSpacing(float value) {
        getCurrentState().getTextState().setCharacterSpacing(value);
    }

    private final void setTextLeading(float value) {
        getCurrentState().getTextState().setLeading(value);
    }

    private final void setWordSpacing(float value) {
        getCurrentState().getTextState().setWordSpacing(value);
    }

    /**
     * Fills the area of a sh operator. That area is the shading's box mapped by the CTM; failing
     * that, its canvas-space extent grown outward; failing that, the whole clip. The first two are
     * cut down to the clip.
     */
    private final void fillShading(String name) {
        Shading shading = this.resources.getShading(name);
        if (shading == null) {
            companion.warn("shading " + name + " does not exist in resources dictionary");
            return;
        }
        applyClip();
        PdfMatrix ctm = getCurrentState().getCurrentTransformationMatrix();
        PdfRect bBox = shading.getBounds();
        Path clip = getCurrentState().getClipPath();
        Path area;
        if (bBox != null) {
            area = bBox.toTransformedPath(ctm);
            area.op(clip, Path.Op.INTERSECT);
        } else {
            RectF deviceBounds = shading.getDeviceBounds(ctm);
            if (deviceBounds == null) {
                area = clip;
            } else {
                // grow to whole pixels with one pixel of margin
                float left = deviceBounds.left;
                float margin = 1;
                // Example: an extent from 10.3 to 20.2 horizontally grows to 9 to 22. union only
                // enlarges the rectangle, so it never shrinks.
                deviceBounds.union((float) Math.floor(left - margin), (float) Math.floor(deviceBounds.top - margin));
                deviceBounds.union((float) Math.ceil(deviceBounds.right + margin), (float) Math.ceil(deviceBounds.bottom + margin));
                area = new PdfRect(deviceBounds.left, deviceBounds.top, deviceBounds.width(), deviceBounds.height()).toPath();
                area.op(clip, Path.Op.INTERSECT);
            }
        }
        shading.paint(this.canvas, area, this.paint, ctm, this);
    }

    /**
     * Draws an image into the unit square placed by the CTM. It picks a decode subsampling and,
     * for strong reductions, halves the bitmap repeatedly; results are cached in the page cache.
     * Stencils become alpha masks tinted with the fill colour, and a soft mask in the state goes
     * through drawMaskedImage.
     */
    private final void drawImage(PDImage image) throws RenderException {
        if ((image instanceof ImageXObject) && isHidden(((ImageXObject) image).getOptionalContent())) {
            return;
        }
        if (!isRendering()) {
            return;
        }
        GraphicsState gs = getCurrentState();
        PdfMatrix currentMatrix = gs.getCurrentTransformationMatrix().copy();
        applyClip();
        // Bitmap pixels per image sample.
        float effectiveResolution = computeImageResolution(currentMatrix, image.getWidth(), image.getHeight());
        // Subsampling is a power of two from 1 to 16, chosen only when the image is drawn at 0.1%
        // to 100% of its native size. Example: an effective resolution of 0.3 gives 1 / 0.3 =
        // 3.33, rounded to 3, whose highest one bit is 2. The decoder takes it, and it is part of
        // the cache key, so the same image drawn at different scales gets separate entries.
        int subSampling = 0.001f <= effectiveResolution && effectiveResolution <= 1.0f ? Math.min(16, Integer.highestOneBit(MathKt.roundToInt(1.0f / effectiveResolution))) : 1;
        // The decoded bitmap is cached per image and subsampling, and shared by later draws on
        // this page cache.
        Map imageCache = this.pageCache.getImageCache();
        PageCache.PageCacheKey imageKey = new PageCache.PageCacheKey(image, subSampling);
        Object cached = imageCache.get(imageKey);
        if (cached == null) {
            cached = image.getBitmap(subSampling);
            imageCache.put(imageKey, cached);
        }
        // Halving applies only when the image is drawn at half its native size or less.
        if (effectiveResolution <= 0.5f) {
            // downscale by halving, which keeps the quality of the filtering
            Bitmap bmp = (Bitmap) cached;
            // The target size is taken from the image's own size, since the bitmap may already be
            // subsampled.
            Size scaledSize = new Size(Math.max(1, MathKt.roundToInt(image.getWidth() * effectiveResolution)), Math.max(1, MathKt.roundToInt(image.getHeight() * effectiveResolution)));
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int halvingFactor = 0;
            // Example: for a 1000 × 800 bitmap aimed at 200 × 160, 500 × 400 and 250 × 200 both
            // stay at or above the target, but 125 does not, so the factor is 2 and the result is
            // 250 × 200.
            while (width > 1) {
                width /= 2;
                if (width < scaledSize.getWidth() || height <= 1) {
                    break;
                }
                height /= 2;
                if (height < scaledSize.getHeight()) {
                    break;
                }
                halvingFactor++;
            }
            if (halvingFactor > 0) {
                Map cache = this.pageCache.getScaledImageCache();
                // the halvings start from the bitmap of this subsampling
                PageCache.PageCacheKey key = new PageCache.PageCacheKey(image, halvingFactor * 32 + subSampling);
                // Subsampling never exceeds 16, so factor × 32 + subsampling cannot collide; a
                // factor of 2 with subsampling 4 gives key 68.
                Object scaled = cache.get(key);
                if (scaled == null) {
                    Bitmap current = (Bitmap) cached;
                    // Intermediate halvings are recycled, but not the starting bitmap, which still
                    // lives in the image cache.
                    for (int i = 0; i < halvingFactor; i++) {
                        Bitmap halved = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
                        Intrinsics.checkNotNullExpressionValue(halved, "createScaledBitmap(...)");
                        if (i > 0) {
                            current.recycle();
                        }
                        current = halved;
                    }
                    cached = current;
                    cache.put(key, cached);
                } else {
                    cached = scaled;
                }
            }
        }
        Bitmap bitmap = (Bitmap) cached;
        // Scales the CTM by 1/width and 1/height and flips it vertically, with the shift by the
        // bitmap height keeping the flipped rows inside the unit square that the CTM places.
        currentMatrix.scale(1.0f / bitmap.getWidth(), -1.0f / bitmap.getHeight());
        currentMatrix.getMatrix().preTranslate(0.0f, -bitmap.getHeight());
        boolean isStencil = image.isStencil();
        if (isStencil) {
            Map maskCache = this.pageCache.getMaskCache();
            // Keyed by the bitmap's width too: a mask is built from the bitmap of one scale.
            PageCache.PageCacheKey maskKey = new PageCache.PageCacheKey(image, bitmap.getWidth());
            cached = maskCache.get(maskKey);
            if (cached == null) {
                // Each pixel's low (blue) byte is inverted into the alpha byte: a black sample
                // gives alpha 255 and a white one 0. transformPixels then builds a new ALPHA_8
                // bitmap from the array.
                Bitmap mask = companion.transformPixels(bitmap, Bitmap.Config.ALPHA_8, pixels -> {
                    // dark stencil samples become opaque
                    for (int index = 0; index < pixels.length; index++) {
                        pixels[index] = (~pixels[index] & 0xff) << 24;
                    }
                    return Unit.INSTANCE;
                });
                maskCache.put(maskKey, mask);
                cached = mask;
            }
            // SRC_IN keeps the mask's alpha and replaces its colour with the fill colour, so the
            // stencil paints in the current non-stroking colour.
            this.paint.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(getFillColor(), BlendModeCompat.SRC_IN));
        }
        // Bitmap filtering follows the image's Interpolate setting.
        this.paint.setFilterBitmap(image.getInterpolate());
        Object transfer = gs.getTransfer();
        Bitmap toDraw = (Bitmap) cached;
        // A transfer function is applied only when the state holds an array or dictionary for it;
        // any other value leaves the bitmap as it is.
        if ((transfer instanceof COSArray) || (transfer instanceof CosDictionaryBase)) {
            toDraw = BaseRenderer.applyTransferFunction(toDraw, transfer);
            Intrinsics.checkNotNullExpressionValue(toDraw, "applyTransferFunction(...)");
        }
        // The non-stroking alpha is set only for this draw, and the previous alpha is put back
        // afterwards.
        int alpha = this.paint.getAlpha();
        this.paint.setAlpha((int) (gs.getNonStrokingAlpha() * 255));
        SoftMask softMask = gs.getSoftMask();
        if (softMask != null) {
            drawMaskedImage(toDraw, currentMatrix, softMask);
        } else {
            this.canvas.drawBitmap(toDraw, currentMatrix.getMatrix(), this.paint);
        }
        this.paint.setAlpha(alpha);
        if (isStencil) {
            this.paint.setColorFilter(null);
        }
    }

    // The image is drawn into a bitmap of its visible pixel area, which the soft mask then
    // rewrites as it does a group's, and that bitmap is drawn in its place.
    private final void drawMaskedImage(Bitmap image, PdfMatrix imageMatrix, SoftMask softMask) {
        // The image's footprint in page space, cut to the clip; a fully clipped image draws
        // nothing.
        Path area = new PdfRect(0.0f, 0.0f, image.getWidth(), image.getHeight()).toTransformedPath(imageMatrix);
        area.op(getCurrentState().getClipPath(), Path.Op.INTERSECT);
        PdfRect visible = Log.boundsOf(area);
        if (visible.isEmpty()) {
            return;
        }
        // Pixel bounds are rounded outward, and the page bounds are recomputed from them, so the
        // layer covers whole pixels and lines up when drawn back.
        PdfRect scaledBounds = visible.transformBy(this.initialMatrix).roundOut();
        PdfRect bounds = scaledBounds.transformBy(this.initialMatrix.invert());
        // The layer has the same size as the bitmap a soft mask group renders for these
        // scaledBounds, which applySoftMask requires.
        Bitmap layer = Bitmap.createBitmap((int) scaledBounds.getPixelWidth(), (int) scaledBounds.getPixelHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        // page space onto the layer, flipped like a group's canvas
        layerCanvas.scale(this.resolution, this.resolution);
        layerCanvas.translate(0.0f, bounds.getHeight());
        layerCanvas.scale(1.0f, -1.0f);
        layerCanvas.translate(-bounds.getX(), -bounds.getY());
        layerCanvas.drawBitmap(image, imageMatrix.getMatrix(), this.paint);
        // Rewrites the layer's alpha from the mask before it reaches the page.
        applySoftMask(layer, scaledBounds, softMask);
        int saveState = this.canvas.save();
        try {
            // Undoes the layer transform: layer pixel (u, v) lands at (x + u / resolution, top - v
            // / resolution) in page space.
            this.canvas.translate(bounds.getX(), bounds.getTop());
            this.canvas.scale(1.0f / this.resolution, -1.0f / this.resolution);
            this.canvas.drawBitmap(layer, 0.0f, 0.0f, null);
        } finally {
            this.canvas.restoreToCount(saveState);
        }
    }

    /**
     * Example: a 200 × 100 image under a CTM scaling by 100 and 50 has determinant 5000, and 5000
     * / 20000 = 0.25, whose square root is 0.5. At resolution 2 the result is 1, one pixel per
     * sample.
     */
    private final float computeImageResolution(PdfMatrix ctm, int width, int height) {
        return ((float) Math.sqrt(Math.abs(ctm.determinant()) / (width * height))) * this.resolution;
    }

    /**
     * Runs at ET. In a clipping text mode the union of all glyph outlines from this text object
     * narrows the clip; clearing currentClip makes the next drawing apply it.
     */
    private final void flushClipPaths() {
        GraphicsState gs = getCurrentState();
        if (gs.getTextState().getRenderingMode().isClip() && !this.pendingClipPaths.isEmpty()) {
            gs.intersectClipPath(Log.combine(this.pendingClipPaths, Path.Op.UNION));
            this.pendingClipPaths.clear();
            this.currentClip = null;
        }
    }

    /**
     * Draws an ordinary form inline on this canvas. The form gets a fresh path so that its path
     * operators leave the outer path untouched, and hidden, non-rendering or empty forms are
     * skipped.
     */
    private final void drawFormObject(final FormXObject formXObject) {
        if (isHidden(formXObject.getOptionalContent())) {
            return;
        }
        if (isRendering() && formXObject.stream.getLength() > 0L) {
            runWithNewPath(() -> {
                processContentStream(formXObject);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Renders a transparency group into an offscreen bitmap through renderGroup, applies the
     * state's soft mask to it, and draws it onto this canvas at its page bounds with the state's
     * paint.
     */
    private final void drawCachedForm(final FormXObject formXObject) throws RenderException {
        if (isHidden(formXObject.getOptionalContent())) {
            return;
        }
        if (!isRendering()) {
            return;
        }
        // Mask 16 leaves groupBounds null, so the group's area comes from its BBox under the
        // current CTM.
        TransparencyGroupResult result = renderGroup$default(this, formXObject, null, getCurrentState().getCurrentTransformationMatrix(), null, null, 16, null);
        if (result == null) {
            return;
        }
        applyClip();
        Canvas canvas = this.canvas;
        int saveState = canvas.save();
        try {
            float scale = 1.0f / this.resolution;
            // bounds is in page units; the bitmap is scaled down by the resolution and flipped,
            // because its row 0 holds the top of the area.
            canvas.translate(result.getBounds().getX(), result.getBounds().getTop());
            canvas.scale(scale, -scale);
            SoftMask softMask = getCurrentState().getSoftMask();
            Bitmap image = result.getImage();
            if (softMask != null) {
                applySoftMask(image, result.getScaledBounds(), softMask);
            }
            canvas.drawBitmap(image, 0.0f, 0.0f, getCurrentState().getPaint());
        } finally {
            canvas.restoreToCount(saveState);
        }
    }

    /**
     * Bit 16 of mask replaces groupBounds with null; the other arguments are passed as given.
     */
    static TransparencyGroupResult renderGroup$default(ContentStreamRenderer renderer, FormXObject formXObject, SoftMask softMask, PdfMatrix parentMatrix, PDColor backdrop, PdfRect groupBounds, int mask, Object marker) {
        if ((mask & 16) != 0) {
            groupBounds = null;
        }
        return renderer.renderGroup(formXObject, softMask, parentMatrix, backdrop, groupBounds);
    }

    // Renders a transparency group into its own bitmap.
    private final TransparencyGroupResult renderGroup(FormXObject formXObject, SoftMask softMask, PdfMatrix parentMatrix, PDColor backdrop, PdfRect groupBounds) {
        // With groupBounds given (the soft mask path), it is already in pixels and only converted
        // back to page units. Otherwise the form's box is placed by its matrix and the parent
        // matrix, cut to the clip and rounded out to pixels. A missing box or an empty result
        // returns null.
        PdfRect scaledBounds = groupBounds;
        PdfMatrix matrix;
        PdfRect bounds;
        if (groupBounds != null) {
            bounds = groupBounds.transformBy(this.initialMatrix.invert());
            matrix = parentMatrix;
        } else {
            PdfMatrix groupMatrix = formXObject.getMatrix();
            Intrinsics.checkNotNullExpressionValue(groupMatrix, "getMatrix(...)");
            matrix = parentMatrix;
            PdfMatrix boxMatrix = groupMatrix.multipliedBy(parentMatrix);
            PdfRect bBox = formXObject.getBounds();
            if (bBox == null) {
                return null;
            }
            Path clippedBox = bBox.toTransformedPath(boxMatrix);
            clippedBox.op(getCurrentState().getClipPath(), Path.Op.INTERSECT);
            bounds = Log.boundsOf(clippedBox);
            if (bounds.isEmpty()) {
                return null;
            }
            scaledBounds = bounds.transformBy(this.initialMatrix).roundOut();
        }
        // Pixel sizes from the rounded bounds; the same bounds always give the same bitmap size,
        // which applySoftMask checks.
        Bitmap bitmap = Bitmap.createBitmap((int) scaledBounds.getPixelWidth(), (int) scaledBounds.getPixelHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas groupCanvas = new Canvas(bitmap);
        // A backdrop is only traced; it is not painted into the bitmap.
        if (softMask != null && backdrop != null) {
            Log.trace("softmask backdrop");
        }
        // The resolution scale goes on before the child constructor adds its flip, so group
        // content is drawn in pixels.
        groupCanvas.scale(this.resolution, this.resolution);
        // A group without its own resources uses those of the current stream.
        PdfResources groupResources = formXObject.getResources();
        if (groupResources == null) {
            groupResources = this.resources;
        }
        // flip is true with bounds as crop box, so page point (bounds.x, bounds.top) maps to
        // bitmap pixel (0, 0).
        ContentStreamRenderer groupRenderer = new ContentStreamRenderer(this.document, this.page, this.destination, groupCanvas, this.resolution, this.renderFlags, this.pageCache, bounds, groupResources, true);
        if (softMask != null) {
            // A soft mask's group is placed by the CTM recorded on the mask, in place of the
            // parent matrix.
            PdfMatrix softMaskMatrix = softMask.getCurrentTransformationMatrix();
            if (softMaskMatrix != null) {
                matrix = softMaskMatrix;
            }
        }
        // The group starts from the current state (colours, line and text state, clip), less what
        // applies when its bitmap is drawn: the soft mask, the alphas and the blend mode.
        GraphicsState inherited = getCurrentState().copy();
        inherited.setSoftMask(null);
        inherited.setStrokingAlpha(1.0f);
        inherited.setNonStrokingAlpha(1.0f);
        inherited.setBlendMode(BlendMode.NORMAL);
        // The base state built from bounds in the child's constructor is dropped for the inherited
        // copy.
        groupRenderer.stateStack.clear();
        groupRenderer.stateStack.push(inherited);
        groupRenderer.renderFormWithMatrix(formXObject, matrix);
        return new TransparencyGroupResult(bitmap, bounds, scaledBounds);
    }

    /**
     * Swaps in an empty path for the block and puts back the outer path afterwards, even if the
     * block throws.
     */
    private final void runWithNewPath(Function0<Unit> block) {
        Path savedPath = this.path;
        this.path = new Path();
        try {
            block.invoke();
        } finally {
            this.path = savedPath;
        }
    }

    /**
     * Resolves the Do operand to an image or form. A missing name throws a RenderException, which
     * processContentOf logs. Forms are counted while they draw, and a transparency group is drawn
     * offscreen while other forms are drawn inline.
     */
    private final void processXObject(List<?> arguments) throws RenderException {
        Object operand = CollectionsKt.firstOrNull(arguments);
        String name = operand instanceof String ? (String) operand : null;
        if (name == null) {
            return;
        }
        Object xObject = this.resources.getXObject(name);
        if (xObject == null) {
            throw new RenderException("Missing XObject: " + name);
        }
        if (xObject instanceof ImageXObject) {
            drawImage((PDImage) xObject);
            return;
        }
        if (xObject instanceof FormXObject) {
            FormXObject form = (FormXObject) xObject;
            try {
                if (++this.recursionDepth > 50) {
                    companion.warn("recursion is too deep, skipping form XObject");
                } else if (form.transparencyGroup) {
                    drawCachedForm(form);
                } else {
                    drawFormObject(form);
                }
            } finally {
                // Decremented in finally, so a form that throws or is skipped still leaves the
                // count balanced.
                if (--this.recursionDepth < 0) {
                    companion.warn("level underflow: " + this.recursionDepth);
                }
            }
            return;
        }
        companion.warn("Unknown object: " + xObject.getClass().getSimpleName());
    }

    /**
     * For an optional content group, a state set for this destination wins and only OFF hides;
     * otherwise the document's visibility decides. Memberships go through isMembershipHidden, and
     * anything else, null included, is visible.
     */
    @Override
    protected boolean isHidden(ContentObject contentObject) {
        if (contentObject instanceof OptionalContentGroup) {
            OptionalContentGroup group = (OptionalContentGroup) contentObject;
            OptionalContentGroup.OptionalContentState state = group.getStateFor(this.destination);
            if (state != null) {
                return state == OptionalContentGroup.OptionalContentState.OFF;
            }
            return !this.document.isGroupVisible(group);
        }
        if (contentObject instanceof OptionalContentMembership) {
            return isMembershipHidden((OptionalContentMembership) contentObject);
        }
        return false;
    }

    /**
     * Runs a tiling pattern cell on the current state. For an uncoloured pattern both colours
     * become the given components in the underlying space. The cell's matrix is concatenated and
     * the cell is clipped to its box before its content runs.
     */
    public final void renderTilingPattern(TilingPattern tilingPattern, ColorSpace underlyingSpace, PDColor color, PdfMatrix patternMatrix) {
        Intrinsics.checkNotNullParameter(tilingPattern, "tilingPattern");
        Intrinsics.checkNotNullParameter(patternMatrix, "patternMatrix");
        GraphicsState gs = getCurrentState();
        if (underlyingSpace != null && color != null) {
            PDColor newColor = new PDColor(color.getComponents(), underlyingSpace);
            gs.setNonStrokingColorSpace(underlyingSpace);
            gs.setNonStrokingColor(newColor);
            gs.setStrokingColorSpace(underlyingSpace);
            gs.setStrokingColor(newColor);
        }
        gs.getCurrentTransformationMatrix().multiply(patternMatrix);
        PdfRect bBox = tilingPattern.getBounds();
        if (bBox != null) {
            clipToRect(bBox);
        }
        processContentOf(tilingPattern);
    }

    /**
     * Renders the mask's group over the same pixel area as bm and scales each pixel's alpha by the
     * mask's luminosity, keeping its RGB. A mask with no group, or a group that renders nothing,
     * leaves bm unchanged; mismatched bounds or sizes throw IllegalStateException.
     */
    public final void applySoftMask(Bitmap bm, PdfRect scaledBounds, SoftMask softMask) {
        Intrinsics.checkNotNullParameter(bm, "bm");
        Intrinsics.checkNotNullParameter(scaledBounds, "scaledBounds");
        Intrinsics.checkNotNullParameter(softMask, "softMask");
        FormXObject groupForm = softMask.getGroup(this.resources);
        if (groupForm == null) {
            return;
        }
        TransparencyGroupResult groupImage = renderGroup(groupForm, softMask, softMask.getCurrentTransformationMatrix(), null, scaledBounds);
        if (groupImage == null) {
            return;
        }
        if (!Intrinsics.areEqual(groupImage.getScaledBounds(), scaledBounds)) {
            throw new IllegalStateException("Check failed.");
        }
        if (groupImage.getImage().getWidth() != bm.getWidth() || groupImage.getImage().getHeight() != bm.getHeight()) {
            throw new IllegalStateException("Check failed.");
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int size = w * h;
        int[] pixels = new int[size];
        int[] maskPixels = new int[size];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        groupImage.getImage().getPixels(maskPixels, 0, w, 0, 0, w, h);
        String subtype = softMask.getSubtype();
        // Example: a mask pixel of luminance 0.5 over an opaque image pixel gives (int) 127.5 =
        // 127 as alpha. Any subtype other than Luminosity warns once and stops at the first pixel,
        // so the pixels are written back unchanged.
        for (int index = 0; index < size; index++) {
            int color = pixels[index];
            int mask = maskPixels[index];
            if (!Intrinsics.areEqual(subtype, "Luminosity")) {
                companion.warn("unsupported soft mask subtype: " + subtype);
                break;
            }
            // the luminosity of the mask scales the alpha of the image
            pixels[index] = (color & 16777215) | (((int) (ColorMath.luminance(ColorMath.fromArgb(mask)) * ColorMath.alpha(ColorMath.fromArgb(color)) * 255)) << 24);
        }
        bm.setPixels(pixels, 0, w, 0, 0, w, h);
        bm.setHasAlpha(true);
    }

    // Runs the action with the stream's resources and a fresh copy of the current graphics state.
    private final void runInGroup(ContentStream form, Function0<Unit> action) {
        PdfResources savedResources = this.resources;
        PdfResources formResources = form.getResources();
        // A stream without resources keeps using the outer ones.
        this.resources = formResources == null ? this.resources : formResources;
        Deque<GraphicsState> savedStack = this.stateStack;
        ArrayDeque<GraphicsState> groupStack = new ArrayDeque<>(1);
        // Only the current state is copied, so a Q in the nested stream cannot reach the outer
        // states, and its changes are dropped when it ends.
        groupStack.add(CollectionsKt.first(savedStack).copy());
        this.stateStack = groupStack;
        try {
            action.invoke();
        } finally {
            // Both are put back in finally, so a failing nested stream cannot leave its stack or
            // resources in place.
            this.stateStack = savedStack;
            this.resources = savedResources;
        }
    }

    /**
     * Runs the page content, then draws each annotation on the same canvas, so annotations paint
     * over the page.
     */
    public final void renderPage() {
        processContentStream(this.page);
        // A BDC left open in the page content does not hide the annotations.
        this.hiddenDepth = 0;
        // A null annotation list means no annotations are drawn.
        List<Annotation> annotations = this.page.getAnnotations();
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                drawAnnotation(annotation);
            }
        }
    }

    private void drawAnnotation(Annotation annotation) {
        // Cleared so the first drawing of each annotation applies the clip again, whatever the
        // canvas holds.
        this.currentClip = null;
        if (annotation.isHidden() || annotation.isNoView()) {
            return;
        }
        // Popups that are markup annotations are not drawn here.
        if (annotation.isPopup() && (annotation instanceof Annotation.MarkupAnnotation)) {
            return;
        }
        if (isHidden(annotation.getOptionalContent())) {
            return;
        }
        Annotation.AppearanceHolder appearanceHolder = annotation.getAppearanceHolder();
        // An annotation without a normal appearance is asked to build one from the document
        // resources before its appearance is read.
        if ((appearanceHolder != null ? appearanceHolder.getNormalAppearance() : null) == null) {
            annotation.ensureAppearance(this.document.getResources());
        }
        FormXObject appearance = annotation.getAppearance(this.document.getResources());
        if (appearance == null) {
            return;
        }
        int pageRotation = this.page.getRotation();
        // Unrotated annotations, or any annotation on an unrotated page, are drawn without an
        // extra canvas rotation.
        if (!annotation.isRotated() || pageRotation == 0) {
            drawAppearance(annotation, appearance);
            return;
        }
        PdfRect annotationRect = annotation.getRect();
        Intrinsics.checkNotNull(annotationRect);
        // The clip save is undone first and taken again above the rotation, so applyClip's
        // restoreToCount cannot pop the rotation.
        if (this.clipSaveCount >= 1) {
            this.canvas.restoreToCount(this.clipSaveCount);
            this.clipSaveCount = 0;
        }
        int saveCount = this.canvas.save();
        // Rotates by the page rotation around the annotation's top-left corner in page space.
        this.canvas.rotate(pageRotation, annotationRect.getX(), annotationRect.getTop());
        drawAppearance(annotation, appearance);
        this.canvas.restoreToCount(saveCount);
        // The restore above also dropped any clip save made inside drawAppearance, so the count
        // and the clip are reset to match an unclipped canvas.
        this.clipSaveCount = 0;
        this.currentClip = null;
    }

    public abstract static class RenderModes {
        /**
         * Entries in declaration order; the Tr operand indexes this list.
         */
        public static final EnumEntries<TextRenderingMode> entries = EnumEntriesKt.enumEntries(TextRenderingMode.values());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Adds a cubic segment whose points are already in canvas coordinates.
         */
        private final void cubicTo(Path path, PointF control1, PointF control2, PointF end) {
            path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        }

        private final void debug(Function0<String> message) {
            Log.debug(message);
        }

        // Returns the first count operands as floats, or null when any of them is not a number.
        private final List<Float> getFloatArgs(List<?> arguments, int count) {
            // Extra operands are ignored: "1 2 3 l" takes [1, 2]. "1 /A l" keeps only one number
            // out of two, so it returns null.
            List<?> taken = CollectionsKt.take(arguments, count);
            ArrayList<Float> result = new ArrayList<>();
            for (Object element : taken) {
                Float value = element instanceof COSNumber ? Float.valueOf(((COSNumber) element).floatValue()) : null;
                if (value != null) {
                    result.add(value);
                }
            }
            if (result.size() != count) {
                return null;
            }
            return result;
        }

        /**
         * Same rule as getFloatArgs but keeps the COSNumber objects, so callers can read them as
         * int or float.
         */
        private final List<COSNumber> getNumberArgs(List<?> arguments, int count) {
            List<COSNumber> result = CollectionsKt.filterIsInstance(CollectionsKt.take(arguments, count), COSNumber.class);
            if (result.size() != count) {
                return null;
            }
            return result;
        }

        /**
         * Reads every pixel as ARGB, lets the block rewrite the array, then builds a new bitmap in
         * config from it. If config is null, or no bitmap is created, the pixels are written back
         * into the given bitmap, which is returned instead.
         */
        private final Bitmap transformPixels(Bitmap bitmap, Bitmap.Config config, Function1<? super int[], Unit> pixelsBlock) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            pixelsBlock.invoke(pixels);
            Bitmap created = null;
            if (config != null) {
                created = Bitmap.createBitmap(pixels, width, height, config);
            }
            if (created == null) {
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } else {
                bitmap = created;
            }
            return bitmap;
        }

        private final void warn(String message) {
            Log.warn(message);
        }
    }
}
