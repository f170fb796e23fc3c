/*
 * Models a DeviceN space from an array of colorant names, an alternate space, a tint transform and
 * optional attributes. Without attributes, every color goes through the tint transform into the
 * alternate space. With attributes, each colorant is converted through the process space or its
 * own separation space, and the RGB results are multiplied. It falls back to the alternate when a
 * colorant has neither. The colorant tables are built once in the constructor.
 */
package com.selrevan.pdfbox.model.graphics.color;

import java.util.List;
import java.util.Map;

import function.TintTransform;
import base.ArrayColorSpaceBase;
import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdfcontent.PdfResources;

public class PDDeviceN extends ArrayColorSpaceBase {
    private int colorantCount;
    private final ColorSpace alternate;
    private int[] colorantIndex;
    private SeparationColorSpace[] colorants;
    private ColorantsInfo attributes;
    private ColorSpace processSpace;
    private TintTransform tintTransform;

    private final PDColor color;

    private final PdfResources resources;

    public PDDeviceN(COSArray array, PdfResources resources) {
        super(array);
        // Array elements: 1 colorant names, 2 alternate space, 3 tint transform, 4 optional
        // attributes dictionary.
        this.alternate = ColorSpace.Companion.fromObject(getArray().getObject(2), resources, false);
        // resources must be set before initColorants runs, because it resolves the process space
        // and the separations with it.
        this.resources = resources;
        this.tintTransform = TintTransform.create(getArray().getObject(3));
        if (getArray().size() > 4) {
            this.attributes = new ColorantsInfo((COSDictionary) getArray().getObject(4));
        }
        initColorants();
        int componentCount = getComponentCount();
        float[] defaults = new float[componentCount];
        for (int i = 0; i < componentCount; i++) {
            defaults[i] = 1.0f;
        }
        this.color = new PDColor(defaults, this);
    }

    private final COSArray getColorantNames() {
        return (COSArray) getArray().getObject(1);
    }

    private final void initColorants() {
        if (this.attributes == null) {
            return;
        }
        COSArray names = getColorantNames();
        this.colorantCount = names.size();
        // -1 marks a colorant that is not a process component.
        this.colorantIndex = new int[this.colorantCount];
        for (int i = 0; i < this.colorantCount; i++) {
            this.colorantIndex[i] = -1;
        }
        ColorSpaceDict colorSpaceDict = this.attributes.getColorSpaceDict();
        if (colorSpaceDict != null) {
            List<String> components = colorSpaceDict.getComponents();
            for (int i = 0; i < this.colorantCount; i++) {
                // A colorant's process slot is its position in Components, or -1 if the name is
                // not listed. Example: names [Cyan Spot] with Components [Cyan Magenta Yellow
                // Black] give slots [0, -1].
                this.colorantIndex[i] = components.indexOf(names.get(i).toString());
            }
            this.processSpace = colorSpaceDict.getColorSpace(this.resources);
        }
        this.colorants = new SeparationColorSpace[this.colorantCount];
        Map<String, SeparationColorSpace> separations = this.attributes.getColorants(this.resources);
        for (int i = 0; i < this.colorantCount; i++) {
            SeparationColorSpace separation = separations.get(names.get(i).toString());
            if (separation != null) {
                this.colorants[i] = separation;
                // When process handling is disabled, a colorant with its own separation uses that
                // separation even if it has a process slot.
                if (!isProcessEnabled()) {
                    this.colorantIndex[i] = -1;
                }
            } else {
                this.colorants[i] = null;
            }
        }
    }

    private final boolean isProcessEnabled() {
        ColorantsInfo colorantsInfo = this.attributes;
        return colorantsInfo != null && colorantsInfo.isEnabled();
    }

    /**
     * Starts from white and multiplies in the RGB of each colorant converted on its own, so the
     * inks combine multiplicatively.
     */
    private final void convertWithColorants(float[] v, float[] rgb) {
        rgb[0] = 1.0f;
        rgb[1] = 1.0f;
        rgb[2] = 1.0f;
        float[] rgbTmp = new float[3];
        int i = 0;
        while (i < this.colorantCount) {
            boolean process = this.colorantIndex[i] >= 0;
            ColorSpace cs;
            if (process) {
                cs = this.processSpace;
            } else {
                cs = this.colorants[i];
                if (cs == null) {
                    // A colorant with no process slot and no separation sends the whole color
                    // through the alternate space, overwriting the partial product.
                    convertAlternate(v, rgb);
                    return;
                }
            }
            // A process colorant is skipped when no process space was resolved.
            if (cs != null) {
                float[] input = new float[cs.getComponentCount()];
                if (process) {
                    // Only the colorant's own slot is set and the other process components stay 0;
                    // e.g. Cyan at 0.5 in slot 0 converts (0.5, 0, 0, 0).
                    input[this.colorantIndex[i]] = v[i];
                } else {
                    input[0] = v[i];
                }
                cs.toRgb(input, rgbTmp);
                rgb[0] = rgb[0] * rgbTmp[0];
                rgb[1] = rgb[1] * rgbTmp[1];
                rgb[2] = rgb[2] * rgbTmp[2];
            }
            i++;
        }
    }

    private final void convertAlternate(float[] v, float[] rgb) {
        this.alternate.toRgb(this.tintTransform.transform(v), rgb);
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public float[] getDecode() {
        int componentCount = getComponentCount();
        // One [0,1] pair per colorant: two colorants give [0, 1, 0, 1].
        float[] decode = new float[2 * componentCount];
        for (int i = 0; i < componentCount; i++) {
            decode[(i * 2) + 1] = 1.0f;
        }
        return decode;
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public PDColor getColor() {
        return this.color;
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public String getName() {
        return "DeviceN";
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public final int getComponentCount() {
        return getColorantNames().size();
    }

    @Override // com.selrevan.pdfbox.model.graphics.color.ColorSpace
    public void toRgb(float[] v, float[] rgb) {
        if (this.attributes != null) {
            convertWithColorants(v, rgb);
        } else {
            convertAlternate(v, rgb);
        }
    }
}
