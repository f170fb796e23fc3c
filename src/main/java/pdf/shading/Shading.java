/*
 * Builds a shading from its dictionary and paints it into a Path on an Android Canvas.
 * Companion.create picks the subclass from /ShadingType, and the constructor resolves /ColorSpace
 * and the optional /Function once. colorOf turns shading values into colours through both. paint
 * gets a matrix from shading space to canvas coordinates: axial shadings hand it to a
 * LinearGradient, function and radial shadings sample device pixels through rasterize, and meshes
 * are triangulated when built and drawn with drawVertices. setUp gives every kind the fill style
 * and non-stroking alpha.
 */
package pdf.shading;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;

import java.util.ArrayList;
import java.util.List;

import app.pdf.ContentStreamRenderer;
import function.TintTransform;
import kotlin.jvm.internal.DefaultConstructorMarker;
import pdf.cos.COSArray;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.util.PdfMatrix;
import pdfcontent.PdfPage;
import pdfcontent.PdfRect;
import pdfcontent.PdfResources;

/**
 * A shading dictionary, types 1 to 7. Axial shadings are drawn as a LinearGradient; function-based
 * and radial shadings are rasterised at device resolution; meshes (4 to 7) become coloured
 * triangles. The matrix given to paint maps shading space to the canvas's coordinates.
 */
public abstract class Shading {
    public static final Companion Companion = new Companion(null);

    protected final CosDictionaryBase dict;
    protected final ColorSpace colorSpace;
    protected final TintTransform function;

    protected Shading(CosDictionaryBase dict, PdfResources resources) {
        this.dict = dict;
        this.colorSpace = ColorSpace.Companion.fromObject(dict.getObject("ColorSpace"), resources, false);
        Object function = dict.getObject("Function");
        // With no /Function, shading values are used directly as colour components.
        this.function = function != null ? TintTransform.create(function) : null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Shading create(Object obj, PdfResources resources) {
            // Unlike Pattern.create, this throws rather than returning null, for a non-dictionary
            // and for an unknown type.
            if (!(obj instanceof CosDictionaryBase)) {
                throw new IllegalArgumentException("Expected a shading dictionary but got: " + obj);
            }
            CosDictionaryBase dict = (CosDictionaryBase) obj;
            int type = dict.getInt("ShadingType", 0);
            switch (type) {
                case 1:
                    return new FunctionShading(dict, resources);
                case 2:
                    return new AxialShading(dict, resources);
                case 3:
                    return new RadialShading(dict, resources);
                case 4:
                case 5:
                case 6:
                case 7:
                    // Mesh types read packed stream data, so the dictionary is cast to COSStream;
                    // the mesh is decoded here, as the shading is built.
                    return new MeshShading((COSStream) dict, resources, type);
                default:
                    throw new IllegalArgumentException("Unsupported shading type: " + type);
            }
        }
    }

    /**
     * The /BBox in shading space, or null.
     */
    public final PdfRect getBounds() {
        return PdfPage.rectOf(this.dict.getObject("BBox"));
    }

    /**
     * Where the shading paints, mapped by the matrix; null when it may cover everything.
     */
    public RectF getDeviceBounds(PdfMatrix matrix) {
        // The base answer, overridden by function and mesh shadings.
        return null;
    }

    public abstract void paint(Canvas canvas, Path area, Paint paint, PdfMatrix matrix, ContentStreamRenderer renderer);

    // The colour of shading components (the function's input when there is one), opaque.
    protected final int colorOf(float[] values) {
        // An axial or radial shading with a function passes the single parameter t here; without
        // one, the values are already colour components.
        float[] components = this.function != null ? this.function.transform(values) : values;
        return this.colorSpace.componentsToArgb(components, new float[3]);
    }

    protected final float[] getFloats(String key, float[] defaults) {
        COSArray array = this.dict.getArray(key);
        return array != null ? array.toFloatArray() : defaults;
    }

    protected final boolean[] getExtend() {
        COSArray array = this.dict.getArray("Extend");
        boolean[] extend = new boolean[2];
        // A missing or short /Extend leaves ends false; an entry is true when it is a true
        // COSBoolean or Boolean.TRUE.
        for (int i = 0; array != null && i < 2 && i < array.size(); i++) {
            Object value = array.getObject(i);
            extend[i] = value instanceof pdf.cos.COSBoolean ? ((pdf.cos.COSBoolean) value).getValue() : Boolean.TRUE.equals(value);
        }
        return extend;
    }

    // 256 colours for t evenly spread over the domain.
    protected final int[] colorRamp(float t0, float t1) {
        int[] colors = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: t0 = 0 and t1 = 2 give entry 0 for t = 0, entry 255 for t = 2, and entry
            // 128 for about 1.004.
            colors[i] = colorOf(new float[]{t0 + (t1 - t0) * i / 255.0f});
        }
        return colors;
    }

    protected static void setUp(Paint paint, ContentStreamRenderer renderer) {
        paint.setStyle(Paint.Style.FILL);
        // Opaque black is set first, so only the alpha matters while a shader draws: non-stroking
        // alpha 0.5 gives 127.
        paint.setColor(0xff000000);
        paint.setAlpha((int) (renderer.getCurrentState().getNonStrokingAlpha() * 255));
    }

    /**
     * Fills the area with pixels computed per device pixel: sample gets the point in shading space
     * and returns a colour, or 0 for none.
     */
    protected static void rasterize(Canvas canvas, Path area, Paint paint, PdfMatrix matrix, ContentStreamRenderer renderer, PointColor sample) {
        Matrix toDevice = canvas.getMatrix();
        RectF bounds = new RectF();
        area.computeBounds(bounds, true);
        // The area's bounds in device pixels are clipped to the canvas; nothing is drawn when they
        // miss it.
        toDevice.mapRect(bounds);
        if (!bounds.intersect(0, 0, canvas.getWidth(), canvas.getHeight())) {
            return;
        }
        int left = (int) Math.floor(bounds.left);
        int top = (int) Math.floor(bounds.top);
        // Example: device bounds from 10.3 to 20.7 give left 10 and width 11, covering every
        // partly touched pixel.
        int width = (int) Math.ceil(bounds.right) - left;
        int height = (int) Math.ceil(bounds.bottom) - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        // preConcat applies the shading matrix before the canvas matrix, so this maps shading
        // space to device. Its inverse takes each pixel centre back to shading space, and a
        // singular matrix draws nothing.
        Matrix deviceToShading = new Matrix(toDevice);
        deviceToShading.preConcat(matrix.getMatrix());
        if (!deviceToShading.invert(deviceToShading)) {
            return;
        }
        int[] pixels = new int[width * height];
        float[] point = new float[2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                point[0] = left + x + 0.5f;
                point[1] = top + y + 0.5f;
                deviceToShading.mapPoints(point);
                // A sample of 0 is a fully transparent pixel, which leaves what is below showing.
                pixels[y * width + x] = sample.colorAt(point[0], point[1]);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The bitmap is in device pixels but the canvas draws in its own coordinates. So the local
        // matrix shifts the bitmap to (left, top), then undoes the canvas matrix. CLAMP repeats
        // edge pixels for antialiased edges just outside it.
        Matrix local = new Matrix();
        toDevice.invert(local);
        local.preTranslate(left, top);
        shader.setLocalMatrix(local);
        setUp(paint, renderer);
        paint.setShader(shader);
        canvas.drawPath(area, paint);
        // Cleared so the caller's Paint does not keep drawing this bitmap.
        paint.setShader(null);
    }

    protected interface PointColor {
        int colorAt(float x, float y);
    }

    /**
     * Type 1: colour = function(x, y) over /Domain, placed by /Matrix.
     */
    static final class FunctionShading extends Shading {
        FunctionShading(CosDictionaryBase dict, PdfResources resources) {
            super(dict, resources);
        }

        private PdfMatrix getShadingMatrix() {
            return PdfMatrix.Factory.fromArray(this.dict.getArray("Matrix"));
        }

        @Override
        public RectF getDeviceBounds(PdfMatrix matrix) {
            // The /Domain rectangle goes through /Matrix and then the given matrix, bounding where
            // any colour can appear.
            float[] d = getFloats("Domain", new float[]{0, 1, 0, 1});
            RectF rect = new RectF(d[0], d[2], d[1], d[3]);
            getShadingMatrix().getMatrix().mapRect(rect);
            matrix.getMatrix().mapRect(rect);
            return rect;
        }

        @Override
        public void paint(Canvas canvas, Path area, Paint paint, PdfMatrix matrix, ContentStreamRenderer renderer) {
            float[] d = getFloats("Domain", new float[]{0, 1, 0, 1});
            // Points outside /Domain return 0 and stay unpainted; inside, x and y are the
            // function's two inputs.
            rasterize(canvas, area, paint, getShadingMatrix().multipliedBy(matrix), renderer, (x, y) -> {
                if (x < d[0] || x > d[1] || y < d[2] || y > d[3]) {
                    return 0;
                }
                return colorOf(new float[]{x, y});
            });
        }
    }

    /**
     * Type 2: colours along the axis from (x0, y0) to (x1, y1), constant across it.
     */
    static final class AxialShading extends Shading {
        AxialShading(CosDictionaryBase dict, PdfResources resources) {
            super(dict, resources);
        }

        @Override
        public void paint(Canvas canvas, Path area, Paint paint, PdfMatrix matrix, ContentStreamRenderer renderer) {
            float[] c = getFloats("Coords", new float[4]);
            float[] domain = getFloats("Domain", new float[]{0, 1});
            boolean[] extend = getExtend();
            float dx = c[2] - c[0];
            float dy = c[3] - c[1];
            float length = (float) Math.hypot(dx, dy);
            // Coincident end points give no axis, and nothing is drawn.
            if (length == 0) {
                return;
            }
            int[] colors = colorRamp(domain[0], domain[1]);
            // The 256 colours spread evenly from the first point to the second in shading space,
            // and the local matrix places them on the canvas. CLAMP continues the end colours
            // without limit, which matches both ends extended.
            LinearGradient gradient = new LinearGradient(c[0], c[1], c[2], c[3], colors, null, Shader.TileMode.CLAMP);
            gradient.setLocalMatrix(matrix.getMatrix());
            Path region = area;
            if (!extend[0] || !extend[1]) {
                // Without Extend the shading stops at the lines through the end points, across the
                // axis: clip to the band between them (or the half-plane beyond the extended end).
                Matrix inverse = new Matrix();
                matrix.getMatrix().invert(inverse);
                RectF bounds = new RectF();
                area.computeBounds(bounds, true);
                inverse.mapRect(bounds);
                // reach is a shading-space length chosen from the area's bounds, their offset from
                // the start point and the axis length, large enough for the band to cover the
                // area.
                float reach = (float) Math.hypot(bounds.width(), bounds.height()) + Math.abs(bounds.left - c[0]) + Math.abs(bounds.top - c[1]) + length;
                float ux = dx / length;
                float uy = dy / length;
                // Example: Coords 0 0 10 0 without Extend give unit vector (1, 0) and a band from
                // x = 0 to x = 10 spanning plus and minus reach in y. With only the start
                // extended, it starts at x = -reach.
                float start = extend[0] ? -reach : 0;
                float end = extend[1] ? length + reach : length;
                Path band = new Path();
                // The corners are the start and end points moved by reach both ways along the
                // perpendicular (-uy, ux). The band is then mapped to canvas coordinates to meet
                // the area there.
                band.moveTo(c[0] + ux * start - uy * reach, c[1] + uy * start + ux * reach);
                band.lineTo(c[0] + ux * end - uy * reach, c[1] + uy * end + ux * reach);
                band.lineTo(c[0] + ux * end + uy * reach, c[1] + uy * end - ux * reach);
                band.lineTo(c[0] + ux * start + uy * reach, c[1] + uy * start - ux * reach);
                band.close();
                band.transform(matrix.getMatrix());
                // The area is copied first, so the caller's Path is left unchanged.
                region = new Path(area);
                region.op(band, Path.Op.INTERSECT);
            }
            setUp(paint, renderer);
            paint.setShader(gradient);
            canvas.drawPath(region, paint);
            paint.setShader(null);
        }
    }

    /**
     * Type 3: colours on circles blending from (x0, y0, r0) to (x1, y1, r1); at each point the
     * largest parameter whose circle passes through it wins.
     */
    static final class RadialShading extends Shading {
        RadialShading(CosDictionaryBase dict, PdfResources resources) {
            super(dict, resources);
        }

        @Override
        public void paint(Canvas canvas, Path area, Paint paint, PdfMatrix matrix, ContentStreamRenderer renderer) {
            float[] c = getFloats("Coords", new float[6]);
            float[] domain = getFloats("Domain", new float[]{0, 1});
            boolean[] extend = getExtend();
            int[] colors = colorRamp(domain[0], domain[1]);
            double cdx = c[3] - c[0];
            double cdy = c[4] - c[1];
            double dr = c[5] - c[2];
            // A point p is on the circle for s when |p - c0 - s(c1 - c0)|^2 = (r0 + s dr)^2. That
            // expands to a s^2 - 2 b s + cc = 0, with b and cc as computed per point; a depends
            // only on the circles.
            double a = cdx * cdx + cdy * cdy - dr * dr;
            rasterize(canvas, area, paint, matrix, renderer, (x, y) -> {
                double px = x - c[0];
                double py = y - c[1];
                double b = px * cdx + py * cdy + c[2] * dr;
                double cc = px * px + py * py - (double) c[2] * c[2];
                double s1;
                double s2;
                // With a near zero the equation is linear, s = cc / (2b); otherwise the roots are
                // (b ± root) / a, larger one first.
                if (Math.abs(a) < 1e-9) {
                    if (b == 0) {
                        return 0;
                    }
                    s1 = cc / (2 * b);
                    s2 = s1;
                } else {
                    double disc = b * b - a * cc;
                    if (disc < 0) {
                        return 0;
                    }
                    double root = Math.sqrt(disc);
                    s1 = Math.max((b + root) / a, (b - root) / a);
                    s2 = Math.min((b + root) / a, (b - root) / a);
                }
                // The larger root wins when usable, else the smaller; if neither is usable, the
                // pixel stays unpainted.
                double s = usable(s1, c[2], dr, extend) ? s1 : (usable(s2, c[2], dr, extend) ? s2 : Double.NaN);
                if (Double.isNaN(s)) {
                    return 0;
                }
                // Example: circles at (0, 0) with radii 0 and 10 give a = -100. At (5, 0), b = 0
                // and cc = 25, so the roots are 0.5 and -0.5, s = 0.5, and the index is
                // round(127.5) = 128. Extended s outside 0..1 clamps to the end colours.
                int index = (int) Math.round(Math.max(0, Math.min(1, s)) * 255);
                return colors[index];
            });
        }

        private static boolean usable(double s, float r0, double dr, boolean[] extend) {
            // A root is usable when its radius is not negative and it lies in 0..1, or beyond an
            // end whose Extend is true.
            return r0 + s * dr >= 0 && (s >= 0 || extend[0]) && (s <= 1 || extend[1]);
        }
    }

    /**
     * Types 4 and 5 (triangle meshes) and 6 and 7 (Coons and tensor patches, cut into triangles),
     * read from the stream's packed data.
     */
    static final class MeshShading extends Shading {
        /**
         * Each patch is cut into STEPS by STEPS cells of two triangles each: 288 triangles per
         * patch.
         */
        private static final int STEPS = 12;
        private final int type;
        /**
         * Filled once by read in the constructor; paint and getDeviceBounds only read it.
         */
        private final List<float[]> triangles = new ArrayList<>();

        MeshShading(COSStream stream, PdfResources resources, int type) {
            super(stream, resources);
            this.type = type;
            read(stream);
        }

        // Each vertex is {x, y, components...}; the triangle list holds three vertices in a row.
        private void read(COSStream stream) {
            BitReader in = new BitReader(stream.getBytes());
            int coordBits = stream.getInt("BitsPerCoordinate", 16);
            int compBits = stream.getInt("BitsPerComponent", 16);
            int flagBits = stream.getInt("BitsPerFlag", 8);
            // A vertex carries one parametric value when /Function exists, else one value per
            // colour component. /Decode gives a min and max pair for x, y and each of these.
            int n = this.function != null ? 1 : this.colorSpace.getComponentCount();
            float[] decode = getFloats("Decode", new float[4 + 2 * n]);
            if (this.type == 4 || this.type == 5) {
                int perRow = stream.getInt("VerticesPerRow", 2);
                List<float[]> vertices = new ArrayList<>();
                float[] va = null;
                float[] vb = null;
                float[] vc = null;
                while (in.hasMore()) {
                    // Type 5 vertices have no flag. Every vertex, with its flag, is followed by
                    // align, so each starts on a byte boundary.
                    int flag = this.type == 4 ? in.read(flagBits) : 0;
                    float[] v = readVertex(in, coordBits, compBits, n, decode);
                    in.align();
                    if (v == null) {
                        break;
                    }
                    if (this.type == 5) {
                        vertices.add(v);
                        continue;
                    }
                    // A flag on the first vertex is treated as 0, since no earlier triangle exists
                    // to continue.
                    if (flag == 0 || va == null) {
                        // A new triangle: this vertex and the next two.
                        float[] v2 = readAfterFlag(in, flagBits, coordBits, compBits, n, decode);
                        float[] v3 = readAfterFlag(in, flagBits, coordBits, compBits, n, decode);
                        if (v2 == null || v3 == null) {
                            break;
                        }
                        va = v;
                        vb = v2;
                        vc = v3;
                    } else if (flag == 1) {
                        va = vb;
                        vb = vc;
                        vc = v;
                    } else {
                        vb = vc;
                        vc = v;
                    }
                    addTriangle(va, vb, vc);
                }
                // Each pair of adjacent rows and columns gives a quad split into two triangles.
                // Example: VerticesPerRow 3 and 7 vertices give one row pair and four triangles;
                // the vertex in the incomplete row is ignored.
                for (int row = 0; this.type == 5 && (row + 2) * perRow <= vertices.size(); row++) {
                    for (int i = 0; i + 1 < perRow; i++) {
                        float[] p00 = vertices.get(row * perRow + i);
                        float[] p01 = vertices.get(row * perRow + i + 1);
                        float[] p10 = vertices.get((row + 1) * perRow + i);
                        float[] p11 = vertices.get((row + 1) * perRow + i + 1);
                        addTriangle(p00, p01, p10);
                        addTriangle(p01, p11, p10);
                    }
                }
                return;
            }
            float[][] previous = null;
            float[][] previousColors = null;
            // Coons patches send 12 boundary points, tensor patches all 16.
            int points = this.type == 6 ? 12 : 16;
            while (in.hasMore()) {
                int flag = in.read(flagBits);
                float[][] p = new float[16][];
                float[][] colors = new float[4][];
                int first = 0;
                int firstColor = 0;
                // Example: flag 3 takes points 9, 10, 11 and 0 and colours 3 and 0. Then only 8
                // points (12 for type 7) and 2 colours are read.
                if (flag != 0 && previous != null) {
                    // The shared edge: the previous patch's points from index 3 (flag 1), 6 (2)
                    // or 9 (3), and its colours from index flag.
                    for (int i = 0; i < 4; i++) {
                        p[i] = previous[(3 * flag + i) % 12];
                    }
                    colors[0] = previousColors[flag];
                    colors[1] = previousColors[(flag + 1) % 4];
                    first = 4;
                    firstColor = 2;
                }
                for (int i = first; i < points; i++) {
                    float x = in.readValue(coordBits, decode[0], decode[1]);
                    float y = in.readValue(coordBits, decode[2], decode[3]);
                    p[i] = new float[]{x, y};
                }
                for (int i = firstColor; i < 4; i++) {
                    colors[i] = new float[n];
                    for (int j = 0; j < n; j++) {
                        colors[i][j] = in.readValue(compBits, decode[4 + 2 * j], decode[5 + 2 * j]);
                    }
                }
                in.align();
                // A patch cut short by the data, or one continuing a patch that was never read,
                // ends reading.
                if (in.isPastEnd() || (flag != 0 && previous == null)) {
                    break;
                }
                addPatch(p, colors);
                previous = p;
                previousColors = colors;
            }
        }

        private float[] readAfterFlag(BitReader in, int flagBits, int coordBits, int compBits, int n, float[] decode) {
            if (this.type == 4) {
                in.read(flagBits);
            }
            float[] v = readVertex(in, coordBits, compBits, n, decode);
            in.align();
            return v;
        }

        private static float[] readVertex(BitReader in, int coordBits, int compBits, int n, float[] decode) {
            float[] v = new float[2 + n];
            v[0] = in.readValue(coordBits, decode[0], decode[1]);
            v[1] = in.readValue(coordBits, decode[2], decode[3]);
            for (int j = 0; j < n; j++) {
                v[2 + j] = in.readValue(compBits, decode[4 + 2 * j], decode[5 + 2 * j]);
            }
            // Returns null only when the reads ran past the data; a vertex ending at the very last
            // bit is kept.
            return in.isPastEnd() ? null : v;
        }

        private void addTriangle(float[] a, float[] b, float[] c) {
            this.triangles.add(a);
            this.triangles.add(b);
            this.triangles.add(c);
        }

        // Grid position (u, v) of each of the 16 control points in stream order.
        private static final int[][] GRID = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {1, 3}, {2, 3}, {3, 3}, {3, 2}, {3, 1}, {3, 0}, {2, 0}, {1, 0}, {1, 1}, {1, 2}, {2, 2}, {2, 1}};

        private void addPatch(float[][] points, float[][] colors) {
            // GRID places each stream point at its row and column; for type 6 the four inner
            // places stay empty until computed below.
            float[][][] g = new float[4][4][];
            for (int i = 0; i < 16; i++) {
                if (points[i] != null) {
                    g[GRID[i][0]][GRID[i][1]] = points[i];
                }
            }
            if (points[12] == null) {
                // Coons patch: the inner points follow from the boundary.
                g[1][1] = coons(g[0][0], g[0][1], g[1][0], g[0][3], g[3][0], g[3][1], g[1][3], g[3][3]);
                g[1][2] = coons(g[0][3], g[0][2], g[1][3], g[0][0], g[3][3], g[3][2], g[1][0], g[3][0]);
                g[2][1] = coons(g[3][0], g[3][1], g[2][0], g[3][3], g[0][0], g[0][1], g[2][3], g[0][3]);
                g[2][2] = coons(g[3][3], g[3][2], g[2][3], g[3][0], g[0][3], g[0][2], g[2][0], g[0][0]);
            }
            int n = colors[0].length;
            float[][][] grid = new float[STEPS + 1][STEPS + 1][];
            for (int i = 0; i <= STEPS; i++) {
                float u = i / (float) STEPS;
                for (int j = 0; j <= STEPS; j++) {
                    float v = j / (float) STEPS;
                    float[] vertex = new float[2 + n];
                    for (int a = 0; a < 4; a++) {
                        for (int b = 0; b < 4; b++) {
                            // Position follows the bicubic Bezier surface, weighting each control
                            // point by two cubic Bernstein terms: at u = 0.5 the rows weigh 0.125,
                            // 0.375, 0.375 and 0.125.
                            float w = bernstein(a, u) * bernstein(b, v);
                            vertex[0] += w * g[a][b][0];
                            vertex[1] += w * g[a][b][1];
                        }
                    }
                    // Colours: c0 at (0, 0), c1 at (0, 1), c2 at (1, 1), c3 at (1, 0).
                    for (int k = 0; k < n; k++) {
                        vertex[2 + k] = (1 - u) * (1 - v) * colors[0][k] + (1 - u) * v * colors[1][k] + u * v * colors[2][k] + u * (1 - v) * colors[3][k];
                    }
                    grid[i][j] = vertex;
                }
            }
            for (int i = 0; i < STEPS; i++) {
                for (int j = 0; j < STEPS; j++) {
                    // Each grid cell becomes two triangles sharing the diagonal from (i + 1, j) to
                    // (i, j + 1).
                    addTriangle(grid[i][j], grid[i + 1][j], grid[i][j + 1]);
                    addTriangle(grid[i + 1][j], grid[i + 1][j + 1], grid[i][j + 1]);
                }
            }
        }

        // (-4 corner + 6 (two neighbours) - 2 (two far corners) + 3 (two far neighbours) - opposite) / 9
        private static float[] coons(float[] corner, float[] n1, float[] n2, float[] far1, float[] far2, float[] fn1, float[] fn2, float[] opposite) {
            float[] r = new float[2];
            for (int k = 0; k < 2; k++) {
                r[k] = (-4 * corner[k] + 6 * (n1[k] + n2[k]) - 2 * (far1[k] + far2[k]) + 3 * (fn1[k] + fn2[k]) - opposite[k]) / 9;
            }
            return r;
        }

        private static float bernstein(int i, float t) {
            float s = 1 - t;
            // The four cubic Bernstein polynomials; for any t they sum to 1.
            switch (i) {
                case 0:
                    return s * s * s;
                case 1:
                    return 3 * t * s * s;
                case 2:
                    return 3 * t * t * s;
                default:
                    return t * t * t;
            }
        }

        @Override
        public RectF getDeviceBounds(PdfMatrix matrix) {
            // With no triangles there is no bound, so null says it may cover everything.
            if (this.triangles.isEmpty()) {
                return null;
            }
            RectF bounds = null;
            // The box of all vertices is taken in shading space and mapped as a whole by the
            // matrix.
            for (float[] v : this.triangles) {
                if (bounds == null) {
                    bounds = new RectF(v[0], v[1], v[0], v[1]);
                } else {
                    bounds.union(v[0], v[1]);
                }
            }
            matrix.getMatrix().mapRect(bounds);
            return bounds;
        }

        @Override
        public void paint(Canvas canvas, Path area, Paint paint, PdfMatrix matrix, ContentStreamRenderer renderer) {
            int count = this.triangles.size();
            if (count == 0) {
                return;
            }
            float[] verts = new float[count * 2];
            int[] colors = new int[count];
            for (int i = 0; i < count; i++) {
                float[] v = this.triangles.get(i);
                verts[2 * i] = v[0];
                verts[2 * i + 1] = v[1];
                // Colour values follow x and y in each vertex. colorOf converts them once per
                // vertex, and drawVertices blends the colours across each triangle.
                float[] components = new float[v.length - 2];
                System.arraycopy(v, 2, components, 0, components.length);
                colors[i] = colorOf(components);
            }
            // Vertices are mapped to canvas coordinates here, and the canvas's own matrix then
            // applies to them and to the clip.
            matrix.getMatrix().mapPoints(verts);
            // restoreToCount removes the clip, so later drawing is not clipped to the area.
            int save = canvas.save();
            canvas.clipPath(area);
            setUp(paint, renderer);
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, verts.length, verts, 0, null, 0, colors, 0, null, 0, 0, paint);
            canvas.restoreToCount(save);
        }
    }

    // Reads big-endian bit fields, as mesh data packs them.
    private static final class BitReader {
        private final byte[] data;
        private long bit;

        BitReader(byte[] data) {
            this.data = data;
        }

        /**
         * hasMore stays true while unread bits remain; isPastEnd turns true only after a read goes
         * beyond the last bit.
         */
        boolean hasMore() {
            return this.bit < (long) this.data.length * 8;
        }

        boolean isPastEnd() {
            return this.bit > (long) this.data.length * 8;
        }

        void align() {
            // Rounds up to a multiple of 8: bit 13 becomes 16, and 16 stays.
            this.bit = (this.bit + 7) & ~7L;
        }

        int read(int bits) {
            long value = 0;
            for (int i = 0; i < bits; i++, this.bit++) {
                int index = (int) (this.bit >> 3);
                // Bits are taken most significant first. Bits beyond the data read as 0 but still
                // advance the position, so isPastEnd detects the overrun.
                int b = index < this.data.length ? (this.data[index] >> (7 - (int) (this.bit & 7))) & 1 : 0;
                value = (value << 1) | b;
            }
            return (int) value;
        }

        float readValue(int bits, float min, float max) {
            // The mask reads the field as unsigned, which matters for 32-bit fields. Example: 8
            // bits, raw 128 and range 0 to 1 give 128 / 255, about 0.502; raw 255 gives exactly
            // the max.
            long raw = read(bits) & 0xffffffffL;
            double full = bits >= 32 ? 4294967295.0 : (double) ((1L << bits) - 1);
            return (float) (min + raw * (max - min) / full);
        }
    }
}
