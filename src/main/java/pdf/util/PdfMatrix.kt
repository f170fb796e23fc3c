/*
 * Wraps an Android Matrix to hold PDF affine transforms [a b c d e f], mapping a point as x' = a*x
 * + c*y + e and y' = b*x + d*y + f. The companion builds matrices from six numbers or a COSArray.
 * Methods either change this matrix in place (multiply, scale, postScale, postTranslate) or return
 * a new one (copy, invert, multipliedBy). Scale and determinant are read from a fresh copy of the
 * nine Android values.
 */
package pdf.util

import android.graphics.Matrix
import android.graphics.PointF
import kotlin.math.pow
import kotlin.math.sqrt
import pdf.cos.COSArray
import pdf.cos.COSNumber

class PdfMatrix {

    /**
     * Public so callers can hand it to Android drawing code; changes made there show up in this
     * object.
     */
    val matrix = Matrix()


    /**
     * Allocates a new nine-value array on each read, so hold it in a local when reading several
     * entries.
     */
    private val values: FloatArray
        get() {
            val out = FloatArray(9)
            matrix.getValues(out)
            return out
        }

    /**
     * index is the diagonal entry and otherIndex the off-diagonal in the same column of the PDF
     * matrix.
     */
    private fun computeScale(index: Int, otherIndex: Int): Float {
        val values = values
        var x = values[index]
        val y = values[otherIndex]
        // with a skew component the scale is the length of the vector
        if (y != 0f) {
            // For a 90 degree rotation a = 0 and b = 1, giving a scale of 1. With no skew, a
            // negative diagonal is returned unchanged.
            x = sqrt(x.pow(2) + y.pow(2))
        }
        return x
    }


    /**
     * Sets this to this times matrix, so points are transformed by the argument first and then by
     * the old value.
     */
    fun multiply(matrix: PdfMatrix) {
        this.matrix.setConcat(this.matrix, matrix.matrix)
    }

    /**
     * Leaves this matrix unchanged and works on a copy.
     */
    fun invert(): PdfMatrix {
        val copy = copy()
        // When the determinant is 0 Android cannot invert, and the copy keeps the original values.
        copy.matrix.invert(copy.matrix)
        return copy
    }

    fun copy(): PdfMatrix {
        val copy = PdfMatrix()
        copy.matrix.set(matrix)
        return copy
    }

    /**
     * In PDF terms this is a*d - c*b.
     */
    fun determinant(): Float {
        val values = values
        return values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y]
    }

    /**
     * Uses a and b, the first column of the PDF matrix.
     */
    fun getScaleX(): Float {
        return computeScale(Matrix.MSCALE_X, Matrix.MSKEW_Y)
    }

    /**
     * Uses d and c, the second column of the PDF matrix.
     */
    fun getScaleY(): Float {
        return computeScale(Matrix.MSCALE_Y, Matrix.MSKEW_X)
    }

    /**
     * Maps x,y pairs in place inside the array.
     */
    fun mapPoints(pts: FloatArray) {
        matrix.mapPoints(pts)
    }

    /**
     * Post operations apply after the existing transform; for example
     * scaling(2).postTranslate(10f, 0f) maps (1, 0) to (12, 0).
     */
    fun postScale(sx: Float, sy: Float) {
        matrix.postScale(sx, sy)
    }

    fun postTranslate(dx: Float, dy: Float) {
        matrix.postTranslate(dx, dy)
    }

    /**
     * Applies the scale before the existing transform, unlike postScale.
     */
    fun scale(sx: Float, sy: Float) {
        matrix.preScale(sx, sy)
    }

    /**
     * The reverse order of multiply: this is applied first, then other, so translation(10f,
     * 0f).multipliedBy(scaling(2f)) maps (0, 0) to (20, 0).
     */
    fun multipliedBy(other: PdfMatrix): PdfMatrix {
        val result = PdfMatrix()
        result.matrix.setConcat(other.matrix, matrix)
        return result
    }


    /**
     * Maps a single point into a new PointF without changing this matrix.
     */
    fun mapPoint(px: Float, py: Float): PointF {
        val points = floatArrayOf(px, py)
        matrix.mapPoints(points)
        return PointF(points[0], points[1])
    }

    override fun toString(): String {
        return matrix.toString()
    }

    companion object Factory {
        // Java callers reach the companion as PdfMatrix.factory.
        @JvmField
        val factory: Factory = this

        /**
         * Shorter name for fromValues with the same argument order.
         */
        fun of(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) = fromValues(a, b, c, d, e, f)

        // scaling with sy left out (mask bit 2) when called from Java.
        @JvmStatic
        fun scalingWithDefault(factory: Factory, sx: Float, sy: Float, mask: Int, marker: Any?) =
            factory.scaling(sx, if (mask and 2 != 0) sx else sy)

        /**
         * Puts the PDF entries into Android's row-major order, so c sits beside a in the first row
         * and the translations e and f end the rows.
         */
        fun fromValues(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float): PdfMatrix {
            val pdfMatrix = PdfMatrix()
            pdfMatrix.matrix.setValues(
                floatArrayOf(
                    a,
                    c,
                    e,
                    b,
                    d,
                    f,
                    0.0f,
                    0.0f,
                    1.0f
                )
            )
            return pdfMatrix
        }

        /**
         * A single argument gives a uniform scale, since sy defaults to sx.
         */
        fun scaling(sx: Float, sy: Float = sx): PdfMatrix {
            return fromValues(sx, 0f, 0f, sy, 0f, 0f)
        }

        fun translation(tx: Float, ty: Float): PdfMatrix {
            return fromValues(1f, 0f, 0f, 1f, tx, ty)
        }

        /**
         * No array, fewer than six entries, or any entry that is not a number, gives the identity
         * matrix instead of an error.
         */
        fun fromArray(cosArray: COSArray?): PdfMatrix {
            if (cosArray == null || cosArray.size < 6) {
                return PdfMatrix()
            }

            // Checks all six entries before reading any, so a bad fifth entry still gives the
            // identity.
            for (i in 0..5) {
                if (cosArray.getObject(i) !is COSNumber) {
                    return PdfMatrix()
                }
            }

            // Only the first six entries are used; any further entries are ignored.
            val a = (cosArray.getObject(0) as COSNumber).floatValue()
            val b = (cosArray.getObject(1) as COSNumber).floatValue()
            val c = (cosArray.getObject(2) as COSNumber).floatValue()
            val d = (cosArray.getObject(3) as COSNumber).floatValue()
            val e = (cosArray.getObject(4) as COSNumber).floatValue()
            val f = (cosArray.getObject(5) as COSNumber).floatValue()

            return fromValues(a, b, c, d, e, f)
        }
    }
}
