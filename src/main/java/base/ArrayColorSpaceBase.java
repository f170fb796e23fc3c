/*
 * Keeps the COSArray the space was read from, rejecting null, and returns that same array from
 * both getArray and getObject. Subclasses take their parameters from it.
 */
package base;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;

import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSArray;

/**
 * Base of the colour spaces given as an array, [/Name params...]; the array is the space's object.
 */
public abstract class ArrayColorSpaceBase extends ColorSpace {
    private final COSArray array;

    public ArrayColorSpaceBase(COSArray array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.array = array;
    }

    public final COSArray getArray() {
        return this.array;
    }

    @Override
    public Object getObject() {
        return this.array;
    }
}
