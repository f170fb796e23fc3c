package com.selrevan.pdfbox.model.graphics.color;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import pdf.pattern.Pattern;
import pdfcontent.PdfResources;

/**
 * /Pattern or [/Pattern underlying]: a colour names a pattern resource; an uncoloured (PaintType 2)
 * pattern also takes components in the underlying space.
 */
public final class PatternColorSpace extends ColorSpace {
    private final PdfResources resources;
    private final ColorSpace underlying;
    private final PDColor color = new PDColor(new float[0], this);

    public PatternColorSpace(PdfResources resources, ColorSpace underlying) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.resources = resources;
        this.underlying = underlying;
    }

    public final ColorSpace getUnderlyingSpace() {
        return this.underlying;
    }

    /**
     * The pattern the colour names, or null when there is none or it cannot be read.
     */
    public final Pattern getPattern(PDColor color) {
        String name = color.getPatternName();
        if (name == null) {
            return null;
        }
        return Pattern.Companion.create(this.resources.getPattern(name), this.resources);
    }

    @Override
    public PDColor getColor() {
        return this.color;
    }

    @Override
    public int getComponentCount() {
        return this.underlying != null ? this.underlying.getComponentCount() : 0;
    }

    @Override
    public float[] getDecode() {
        return this.underlying != null ? this.underlying.getDecode() : new float[0];
    }

    @Override
    public String getName() {
        return "Pattern";
    }

    @Override
    public Object getObject() {
        return getName();
    }

    /**
     * Strokes and text painted with a pattern take the underlying colour, or black.
     */
    @Override
    public void toRgb(float[] v, float[] rgb) {
        if (this.underlying != null && v.length == this.underlying.getComponentCount()) {
            this.underlying.toRgb(v, rgb);
        } else {
            Arrays.fill(rgb, 0, 3, 0.0f);
        }
    }
}
