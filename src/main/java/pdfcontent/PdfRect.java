/*
 * Holds an immutable float rectangle and derives the geometry the renderer needs from it. This
 * covers bounds under a PdfMatrix, outward rounding to whole pixels, and android.graphics.Path
 * outlines, either plain or mapped. Equality and hashing compare the four floats.
 */
package pdfcontent;

import android.graphics.Path;
import android.graphics.RectF;

import pdf.util.PdfMatrix;

/** An axis-aligned rectangle: origin (x, y), width and height, in page units or pixels. */
public final class PdfRect {
  private final float x;
  private final float y;
  private final float width;
  private final float height;

  public PdfRect(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public float getTop() {
    return y + height;
  }

  // Pixel sizes of a rectangle in device pixels (see roundOut).
  public float getPixelWidth() {
    return width;
  }

  public float getPixelHeight() {
    return height;
  }

  public boolean isEmpty() {
    // Written as not-greater-than-zero so that a NaN width or height also counts as empty, as do
    // zero and negative sizes.
    return !(width > 0f) || !(height > 0f);
  }

  // The bounds of the four corners mapped by the matrix.
  public PdfRect transformBy(PdfMatrix matrix) {
    float[] pts = {x, y, x + width, y, x + width, y + height, x, y + height};
    matrix.mapPoints(pts);
    float minX = Math.min(Math.min(pts[0], pts[2]), Math.min(pts[4], pts[6]));
    float maxX = Math.max(Math.max(pts[0], pts[2]), Math.max(pts[4], pts[6]));
    float minY = Math.min(Math.min(pts[1], pts[3]), Math.min(pts[5], pts[7]));
    float maxY = Math.max(Math.max(pts[1], pts[3]), Math.max(pts[5], pts[7]));
    // Rotating (0, 0, 2, 1) by 90 degrees, mapping (x, y) to (-y, x), puts the corners at x -1..0
    // and y 0..2, giving (-1, 0, 1, 2).
    return new PdfRect(minX, minY, maxX - minX, maxY - minY);
  }

  // The smallest rectangle with whole-number edges that holds this one.
  public PdfRect roundOut() {
    float left = (float) Math.floor(x);
    float bottom = (float) Math.floor(y);
    // x 0.5 with width 2 gives left 0 and right ceil(2.5) = 3, so width 3; the edges are rounded,
    // not the size.
    return new PdfRect(left, bottom, (float) Math.ceil(x + width) - left, (float) Math.ceil(y + height) - bottom);
  }

  public Path toPath() {
    Path path = new Path();
    path.addRect(new RectF(x, y, x + width, y + height), Path.Direction.CW);
    return path;
  }

  // The rectangle's outline mapped by the matrix; a rotated rectangle stays a parallelogram.
  public Path toTransformedPath(PdfMatrix matrix) {
    Path path = toPath();
    path.transform(matrix.getMatrix());
    return path;
  }

  public Path toDevicePath(PdfMatrix matrix) {
    return toTransformedPath(matrix);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PdfRect)) return false;
    PdfRect r = (PdfRect) o;
    // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
    // Float.hashCode.
    return Float.compare(r.x, x) == 0 && Float.compare(r.y, y) == 0
        && Float.compare(r.width, width) == 0 && Float.compare(r.height, height) == 0;
  }

  @Override
  public int hashCode() {
    int h = Float.hashCode(x);
    h = 31 * h + Float.hashCode(y);
    h = 31 * h + Float.hashCode(width);
    return 31 * h + Float.hashCode(height);
  }

  @Override
  public String toString() {
    return "PdfRect[" + x + ", " + y + ", " + width + " x " + height + "]";
  }
}
