/*
 * Resolves PDF color-space operands into ColorSpace objects and defines the conversion contract
 * that every space implements. fromObject accepts a name, an array, an indirect reference or a
 * dictionary holding a ColorSpace entry. It dispatches on the kind and recurses for nested forms.
 * Indirect references go through resolveCached, so each reference is parsed once per document.
 * Subclasses supply the component count, decode ranges, initial color and toRgb, and
 * componentsToArgb builds on toRgb.
 */
package com.selrevan.pdfbox.model.graphics.color;

import app.pdf.PdfException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pdf.cos.COSArray;
import pdf.cos.COSObject;
import pdf.cos.CosDictionaryBase;
import pdf.util.Log;
import pdfcontent.PdfResources;
import kotlin.ranges.IntRange;

import java.util.Collection;
import java.util.Map;

public abstract class ColorSpace {
    public static final ColorSpaceCompanion Companion = new ColorSpaceCompanion(null);

    public abstract PDColor getColor();

    public abstract int getComponentCount();

    public abstract float[] getDecode();

    public abstract String getName();

    public abstract Object getObject();

    /**
     * Must write the three RGB components of v into rgb; componentsToArgb packs rgb straight after
     * this call.
     */
    public abstract void toRgb(float[] v, float[] rgb);

    public final int getNumberOfComponents() {
        return getComponentCount();
    }

    public final PDColor getInitialColor() {
        return getColor();
    }

    public static final class ColorSpaceCompanion {

        private ColorSpaceCompanion() {
        }

        /**
         * When inline is true, the names DeviceGray, DeviceRGB and DeviceCMYK are never replaced
         * by the DefaultGray, DefaultRGB or DefaultCMYK resource space.
         */
        public final ColorSpace fromObject(final Object obj, final PdfResources resources, boolean inline) {
            try {
                Intrinsics.checkNotNullParameter(resources, "resources");
                // An indirect reference is resolved once per document and then served from the
                // cache, so repeated references share one instance.
                if (obj instanceof COSObject) {
                    return resolveCached((COSObject) obj, resources);
                }
                if (!(obj instanceof String)) {
                    if (obj instanceof COSArray) {
                        if (!((Collection) obj).isEmpty()) {
                            COSArray array = (COSArray) obj;
                            // Example: [/ICCBased ref] has kind "ICCBased" and is passed whole to
                            // ICCBasedColorSpace; a first element that is not a name fails below.
                            Object kindObj = array.getObject(0);
                            String kind = kindObj instanceof String ? (String) kindObj : null;
                            if (kind == null) {
                                throw new IllegalArgumentException("First element in colorspace array must be a name".toString());
                            }
                            switch (kind) {
                                case "Separation":
                                    return new SeparationColorSpace(array, resources);
                                case "CalGray":
                                    // CalGray is not converted either; it has one component, so
                                    // it is read as DeviceGray.
                                    Log.warn("Unsupported color space kind: " + kind);
                                    return PDDeviceGray.Companion.getInstance();
                                case "Lab":
                                    return new LabColorSpace(array);
                                // CalRGB is not converted. A warning is logged and DeviceRGB is
                                // returned instead.
                                case "CalRGB":
                                    Log.warn("Unsupported color space kind: " + kind);
                                    return PDDeviceRGB.Companion.getInstance();
                                case "DeviceGray":
                                case "DeviceRGB":
                                case "DeviceCMYK":
                                    // An array such as [/DeviceRGB] is resolved as the bare name,
                                    // so Default* substitution still applies unless inline is
                                    // true.
                                    return fromObject(kindObj, resources, inline);
                                case "DeviceN":
                                    return new PDDeviceN(array, resources);
                                case "Pattern":
                                    // [/Pattern] has no underlying space; [/Pattern /DeviceRGB]
                                    // resolves element 1 as the underlying space, always with
                                    // inline false.
                                    return array.size() == 1 ? new PatternColorSpace(resources, null) : new PatternColorSpace(resources, fromObject$default(this, array.get(1), resources, false, 4, null));
                                case "ICCBased":
                                    return ICCBasedColorSpace.Companion.create(array, resources);
                                case "Indexed":
                                    return new IndexedColorSpace(array, resources);
                                default:
                                    throw new IllegalStateException(("Invalid color space kind: " + kind).toString());
                            }
                        }
                        throw new IllegalStateException("Colorspace array is empty".toString());
                    } else if (obj instanceof CosDictionaryBase) {
                        if (((CosDictionaryBase) obj).containsKey("ColorSpace")) {
                            Object colorSpace = ((CosDictionaryBase) obj).getObject("ColorSpace");
                            // Only a dictionary whose ColorSpace entry is the dictionary itself is
                            // rejected; any other value is resolved recursively.
                            if (!Intrinsics.areEqual(colorSpace, obj)) {
                                return fromObject(colorSpace, resources, inline);
                            }
                            throw new IllegalStateException(("Recursion in colorspace: " + colorSpace + " points to itself").toString());
                        }
                        throw new IllegalStateException("Expected 'ColorSpace' key".toString());
                    } else {
                        throw new IllegalStateException(("Expected a name or array but got: " + obj).toString());
                    }
                }
                // For the three device names, defaultName becomes the matching Default* resource
                // name only if the resources define it; otherwise it stays null.
                String defaultName = null;
                if (Intrinsics.areEqual(obj, "DeviceGray")) {
                    defaultName = "DefaultGray";
                    if (!resources.hasColorSpace(defaultName)) {
                        defaultName = null;
                    }
                } else if (Intrinsics.areEqual(obj, "DeviceRGB")) {
                    defaultName = "DefaultRGB";
                    if (!resources.hasColorSpace(defaultName)) {
                        defaultName = null;
                    }
                } else if (Intrinsics.areEqual(obj, "DeviceCMYK")) {
                    defaultName = "DefaultCMYK";
                    if (!resources.hasColorSpace(defaultName)) {
                        defaultName = null;
                    }
                }
                // Example: DeviceRGB with a DefaultRGB resource and inline false returns that
                // resource space; with inline true it falls through to the DeviceRGB singleton.
                if (defaultName != null && resources.hasColorSpace(defaultName) && !inline) {
                    return resources.getColorSpace(defaultName, true);
                }
                String name = (String) obj;
                switch (name) {
                    case "DeviceGray":
                        return PDDeviceGray.Companion.getInstance();
                    case "DeviceCMYK":
                        // DeviceCMYK comes from the document rather than a static instance, unlike
                        // gray and RGB.
                        return resources.getDocument().getDeviceCMYK();
                    case "Pattern":
                        return new PatternColorSpace(resources, null);
                    case "DeviceRGB":
                        return PDDeviceRGB.Companion.getInstance();
                    default:
                        // Any other name must be a color-space key in the resources; otherwise a
                        // PdfException reports it as missing.
                        if (resources.hasColorSpace(name)) {
                            return resources.getColorSpace(name);
                        }
                        throw new PdfException("Missing color space: " + obj);
                }
            } catch (Throwable thrown) {
                // Every throwable, checked or not, leaves unchanged rather than wrapped.
                throw rethrow(thrown);
            }
        }

        /**
         * Default-argument bridge: bit 4 of defaults means inline was omitted and becomes false,
         * and marker is ignored. Callers pass 4 to resolve nested spaces without inline treatment.
         */
        public static ColorSpace fromObject$default(ColorSpaceCompanion companion, Object obj, PdfResources resources, boolean inline, int defaults, Object marker) {
            if ((defaults & 4) != 0) {
                inline = false;
            }
            return companion.fromObject(obj, resources, inline);
        }

        /**
         * On a cache miss, resolves the referenced object with inline false and stores the result.
         * Because the cache belongs to the document, the resources passed on the first miss decide
         * what later calls get.
         */
        private final ColorSpace resolveCached(final COSObject ref, final PdfResources resources) {
            Map map = resources.getDocument().getColorSpaceCache();
            Object answer = map.get(ref);
            if (answer == null) {
                answer = ColorSpace.Companion.fromObject(ref.getObject(), resources, false);
                map.put(ref, answer);
            }
            Intrinsics.checkNotNullExpressionValue(answer, "getOrPut(...)");
            return (ColorSpace) answer;
        }

        public ColorSpaceCompanion(DefaultConstructorMarker marker) {
            this();
        }

        // Rethrows checked exceptions of the callees without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * rgb is caller-owned scratch that toRgb fills before it is packed to ARGB; the converter's
     * default is used for its omitted second argument.
     */
    public final int componentsToArgb(float[] v, float[] rgb) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(rgb, "rgb");
        toRgb(v, rgb);
        return PDColor.ColorConverter.toArgbDefault$default(PDColor.converter, rgb, 0.0f, 2, null);
    }

    /**
     * Converts the sample at index in a packed buffer, with bits per component and an optional
     * range of raw values to treat as transparent. This base version always throws, so only spaces
     * that override it can read raw image data.
     */
    public int toArgb(byte[] buf, int offset, int index, int bits, IntRange mask, float[] rgbTmp) {
        Intrinsics.checkNotNullParameter(buf, "buf");
        Intrinsics.checkNotNullParameter(rgbTmp, "rgbTmp");
        throw new IllegalStateException();
    }
}
