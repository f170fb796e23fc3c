/*
 * Represents an image given inline between BI and EI. Its parameters are parsed into a dictionary
 * and its raw bytes are held. getData runs the dictionary's filters over those bytes on each call.
 * getColorSpace accepts the inline forms of a colour space before handing off to the shared
 * factory. Equality is by value, because inline images have no stream object to compare by
 * identity.
 */
package com.selrevan.pdfbox.model.graphics.image;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdfcontent.PdfResources;

/**
 * An image between BI and EI: its parameters may use the abbreviated keys, names and filters.
 * Two are equal when their parameters and data are.
 */
public final class InlineImage extends PDImage {
    private final byte[] data;

    public InlineImage(COSDictionary params, byte[] data, PdfResources resources) {
        super(params, resources);
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    @Override
    protected byte[] getData() {
        // Decodes again on every call; nothing is cached.
        return ByteStreamsKt.readBytes(this.dict.applyFilters(new ByteArrayInputStream(this.data)));
    }

    @Override
    public ColorSpace getColorSpace() {
        Object cs = get("ColorSpace", "CS");
        if (cs instanceof String) {
            // A name is looked up among the page's named colour spaces, with true marking the
            // inline case.
            return this.resources.getNamedColorSpace((String) cs, true);
        }
        if (cs instanceof COSArray && "I".equals(((COSArray) cs).getObject(0))) {
            COSArray indexed = new COSArray();
            indexed.addAll((COSArray) cs);
            indexed.set(0, "Indexed");
            cs = indexed;
        }
        return cs == null ? null : ColorSpace.Companion.fromObject(cs, this.resources, true);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof InlineImage)) {
            return false;
        }
        InlineImage that = (InlineImage) other;
        // Both the raw bytes and every parameter must match.
        return Arrays.equals(this.data, that.data) && this.dict.getMap().equals(that.dict.getMap());
    }

    @Override
    public int hashCode() {
        // Hashes only the data; this agrees with equals, because equal images have equal data.
        return Arrays.hashCode(this.data);
    }
}
