/*
 * Wraps an image XObject stream for the shared image decoder. It supplies the stream's bytes and
 * its /ColorSpace, and reads its /OC optional-content entry. Identity is that of the underlying
 * stream, so the same stream reached twice (for example as a /Mask of two images) compares equal.
 */
package com.selrevan.pdfbox.model.graphics.image;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;

import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSStream;
import pdfcontent.ContentObject;
import pdfcontent.PdfResources;

/**
 * An image XObject (and the /Mask and /SMask images it names). Two are equal when they read the
 * same stream.
 */
public final class ImageXObject extends PDImage {
    private final COSStream stream;

    public ImageXObject(COSStream stream, PdfResources resources) {
        super(stream, resources);
        Intrinsics.checkNotNullParameter(stream, "stream");
        this.stream = stream;
    }

    public final ContentObject getOptionalContent() {
        // /OC may be absent; the result of optionalContentOf for a missing entry decides whether
        // the image is hidden.
        return PdfResources.optionalContentOf(this.stream.getObject("OC"));
    }

    @Override
    protected byte[] getData() {
        return this.stream.getBytes();
    }

    @Override
    public ColorSpace getColorSpace() {
        Object cs = this.stream.getObject("ColorSpace");
        // With no /ColorSpace entry the result is null, which the decoder expects only for a
        // stencil mask.
        return cs == null ? null : ColorSpace.Companion.fromObject(cs, this.resources, false);
    }

    @Override
    public boolean equals(Object other) {
        // Compares by stream identity, not content; two streams with equal bytes are still
        // different images.
        return other instanceof ImageXObject && ((ImageXObject) other).stream == this.stream;
    }

    @Override
    public int hashCode() {
        // Uses identity hashing to match equals.
        return System.identityHashCode(this.stream);
    }
}
