package com.selrevan.pdfbox.model.graphics.color;

import base.ArrayColorSpaceBase;
import function.TintTransform;
import pdf.cos.COSArray;
import pdfcontent.PdfResources;

/**
 * [/Separation name alternateSpace tintTransform]: one tint, converted through the alternate space.
 * The colorant None never marks the page.
 */
public final class SeparationColorSpace extends ArrayColorSpaceBase {
    private final ColorSpace alternate;
    private final TintTransform tintTransform;
    private final PDColor color = new PDColor(new float[]{1.0f}, this);

    public SeparationColorSpace(COSArray array, PdfResources resources) {
        super(array);
        this.alternate = ColorSpace.Companion.fromObject(array.getObject(2), resources, false);
        this.tintTransform = TintTransform.create(array.getObject(3));
    }

    public final String getColorantName() {
        return String.valueOf(getArray().getObject(1));
    }

    @Override
    public PDColor getColor() {
        return this.color;
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public float[] getDecode() {
        return new float[]{0.0f, 1.0f};
    }

    @Override
    public String getName() {
        return "Separation";
    }

    @Override
    public void toRgb(float[] v, float[] rgb) {
        if ("None".equals(getColorantName())) {
            rgb[0] = 1.0f;
            rgb[1] = 1.0f;
            rgb[2] = 1.0f;
            return;
        }
        this.alternate.toRgb(this.tintTransform.transform(v), rgb);
    }
}
