/*
 * Wraps a soft-mask dictionary and reads its entries on demand. The S subtype and the BC array are
 * looked up on first access and cached. The G group is resolved against the given resources on
 * every getGroup call. The transformation matrix must be assigned before its getter is used.
 */
package pdf.graphics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pdf.xobject.FormXObject;

import pdf.cos.COSArray;
import pdf.cos.CosDictionaryBase;

import pdf.util.PdfMatrix;

import pdfcontent.PdfResources;

public final class SoftMask {
    private final CosDictionaryBase dict;

    /**
     * Public and unset until assigned; reading it through the getter before then throws.
     */
    public PdfMatrix currentTransformationMatrix;
    private final Lazy<String> subtype;
    private final Lazy<COSArray> backdropColor;

    public SoftMask(CosDictionaryBase dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        this.dict = dict;
        // The S entry is read from the dictionary on the first getSubtype call and then cached.
        // Kotlin's lazy is synchronized by default, so concurrent first calls compute it once.
        final class SubtypeHolder extends Lambda<String> implements Function0<String> {
            SubtypeHolder() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public final String invoke() {
                return getDict(SoftMask.this).getText("S");
            }
        }
        subtype = LazyKt.lazy(new SubtypeHolder());
        final class BackdropColorHolder extends Lambda<COSArray> implements Function0<COSArray> {
            BackdropColorHolder() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public final COSArray invoke() {
                // A BC entry that is present but not a COSArray makes this cast throw
                // ClassCastException on first access.
                return (COSArray) getDict(SoftMask.this).getObject("BC");
            }
        }
        backdropColor = LazyKt.lazy(new BackdropColorHolder());
    }

    /**
     * Static accessor for dict, used by the lazy holders.
     */
    public static final CosDictionaryBase getDict(SoftMask softMask) {
        return softMask.dict;
    }

    public final PdfMatrix getCurrentTransformationMatrix() {
        PdfMatrix pdfMatrix = this.currentTransformationMatrix;
        if (pdfMatrix != null) {
            return pdfMatrix;
        }
        // This call always throws UninitializedPropertyAccessException naming "ctm"; the return
        // below only satisfies the compiler.
        Intrinsics.throwUninitializedPropertyAccessException("ctm");
        return null;
    }

    public final FormXObject getGroup(PdfResources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        // A missing G entry gives null, and so does a G that resolves to anything other than a
        // FormXObject.
        Object groupObject = this.dict.getObject("G");
        FormXObject formXObject = null;
        if (groupObject != null) {
            Object resolved = res.resolve(groupObject);
            if (resolved instanceof FormXObject) {
                formXObject = (FormXObject) resolved;
            }
        }
        return formXObject;
    }

    public final String getSubtype() {
        return this.subtype.getValue();
    }

    /**
     * Null is rejected; the getter reads the field directly.
     */
    public final void setCurrentTransformationMatrix(PdfMatrix pdfMatrix) {
        Intrinsics.checkNotNullParameter(pdfMatrix, "<set-?>");
        this.currentTransformationMatrix = pdfMatrix;
    }
}
