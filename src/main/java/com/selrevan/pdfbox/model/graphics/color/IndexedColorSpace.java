package com.selrevan.pdfbox.model.graphics.color;

import base.ArrayColorSpaceBase;
import pdf.cos.COSArray;
import pdf.cos.COSStream;
import pdf.cos.COSString;
import pdfcontent.PdfResources;

/**
 * [/Indexed base hival lookup]: a component is an index into a table of base-space colours, held
 * as a string or a stream of (hival + 1) * n bytes.
 */
public final class IndexedColorSpace extends ArrayColorSpaceBase {
    private final ColorSpace base;
    private final int hival;
    private final byte[] lookup;
    private final PDColor color = new PDColor(new float[]{0.0f}, this);

    public IndexedColorSpace(COSArray array, PdfResources resources) {
        super(array);
        Object baseObject = array.getObject(1);
        // Inline images write the base with abbreviations such as /RGB.
        if ("G".equals(baseObject) || "RGB".equals(baseObject) || "CMYK".equals(baseObject)) {
            baseObject = "G".equals(baseObject) ? "DeviceGray" : "Device" + baseObject;
        }
        this.base = ColorSpace.Companion.fromObject(baseObject, resources, false);
        this.hival = array.getIntOr(2, 255);
        Object table = array.getObject(3);
        if (table instanceof COSString) {
            this.lookup = ((COSString) table).bytes;
        } else if (table instanceof COSStream) {
            this.lookup = ((COSStream) table).getBytes();
        } else {
            throw new IllegalStateException("Invalid lookup table: " + table);
        }
    }

    public final int getHival() {
        return this.hival;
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
        return new float[]{0.0f, this.hival};
    }

    @Override
    public String getName() {
        return "Indexed";
    }

    @Override
    public void toRgb(float[] v, float[] rgb) {
        int n = this.base.getComponentCount();
        int index = Math.max(0, Math.min(this.hival, Math.round(v[0])));
        float[] components = new float[n];
        for (int i = 0; i < n; i++) {
            int pos = index * n + i;
            components[i] = pos < this.lookup.length ? (this.lookup[pos] & 0xff) / 255.0f : 0.0f;
        }
        this.base.toRgb(components, rgb);
    }
}
