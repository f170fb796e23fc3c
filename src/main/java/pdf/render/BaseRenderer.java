/*
 * Decides optional content visibility for renderers and applies transfer functions to bitmaps.
 * Memberships are judged by /VE or by their policy, and every group test goes back through
 * isHidden, which here shows every group. applyTransferFunction is a standalone step on a finished
 * bitmap.
 */
package pdf.render;

import android.graphics.Bitmap;

import function.TintTransform;

import java.util.List;

import pdf.cos.COSArray;
import pdf.cos.CosDictionaryBase;
import pdf.oc.OptionalContentGroup;
import pdf.oc.OptionalContentMembership;
import pdfcontent.ContentObject;

/**
 * What a renderer needs besides drawing: optional content visibility and transfer functions.
 */
public abstract class BaseRenderer {

    /**
     * True when the object (an optional content group or membership) turns its content off.
     */
    protected boolean isHidden(ContentObject contentObject) {
        if (contentObject instanceof OptionalContentMembership) {
            return isMembershipHidden((OptionalContentMembership) contentObject);
        }
        return false;
    }

    /**
     * /VE when given, else the policy /P over /OCGs.
     */
    public boolean isMembershipHidden(OptionalContentMembership membership) {
        COSArray expression = membership.getVisibilityExpression();
        if (expression != null) {
            return !isExpressionVisible(expression);
        }
        List<OptionalContentGroup> groups = membership.getGroups();
        // A membership naming no groups hides nothing.
        if (groups.isEmpty()) {
            return false;
        }
        int visible = 0;
        for (OptionalContentGroup group : groups) {
            if (!isHidden(group)) {
                visible++;
            }
        }
        // Example with three groups, two shown: AllOn hides (2 != 3), AnyOff shows, AllOff hides
        // (2 != 0), and AnyOn shows. Any unknown policy name acts as AnyOn.
        switch (membership.getPolicy()) {
            case "AllOn":
                return visible != groups.size();
            case "AnyOff":
                return visible == groups.size();
            case "AllOff":
                return visible != 0;
            default:
                // AnyOn
                return visible == 0;
        }
    }

    private boolean isExpressionVisible(Object operand) {
        // A dictionary operand is a group, judged through isHidden; a non-array or an empty array
        // is visible.
        if (operand instanceof CosDictionaryBase) {
            return !isHidden(new OptionalContentGroup((CosDictionaryBase) operand));
        }
        if (!(operand instanceof COSArray) || ((COSArray) operand).isEmpty()) {
            return true;
        }
        COSArray expression = (COSArray) operand;
        Object op = expression.getObject(0);
        // Not negates its first argument; a Not without one is visible.
        if ("Not".equals(op)) {
            return expression.size() < 2 || !isExpressionVisible(expression.getObject(1));
        }
        // Any operator other than And or Not is evaluated as Or. And stops at the first hidden
        // argument and Or at the first visible one, so with no arguments And gives true and Or
        // false.
        boolean and = "And".equals(op);
        for (int i = 1; i < expression.size(); i++) {
            boolean visible = isExpressionVisible(expression.getObject(i));
            if (and && !visible) {
                return false;
            }
            if (!and && visible) {
                return true;
            }
        }
        return and;
    }

    /**
     * Applies /TR: one function for every colour channel, or an array of four (red, green, blue,
     * gray; only the first three are used). Returns a new bitmap; the given one is left as it is.
     */
    public static Bitmap applyTransferFunction(Bitmap bitmap, Object transfer) {
        int[][] tables = new int[3][];
        for (int channel = 0; channel < 3; channel++) {
            // The index is clamped to the array's last element, so a one-element array drives all
            // three channels; a non-array transfer is shared by all.
            Object function = transfer instanceof COSArray ? ((COSArray) transfer).getObject(Math.min(channel, ((COSArray) transfer).size() - 1)) : transfer;
            tables[channel] = lookupTable(function);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = tables[0] != null ? tables[0][(p >> 16) & 255] : (p >> 16) & 255;
            int g = tables[1] != null ? tables[1][(p >> 8) & 255] : (p >> 8) & 255;
            int b = tables[2] != null ? tables[2][p & 255] : p & 255;
            // Alpha is kept; a null table leaves its channel unchanged.
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // null for the identity (a name such as /Identity, or no function)
    private static int[] lookupTable(Object function) {
        // Only dictionary or stream functions are sampled; anything else acts as identity.
        if (!(function instanceof CosDictionaryBase)) {
            return null;
        }
        TintTransform transform = TintTransform.create(function);
        int[] table = new int[256];
        float[] in = new float[1];
        for (int i = 0; i < 256; i++) {
            // Samples 256 inputs from 0 to 1 and clamps the output: 1.2 stores 255 and 0.5 stores
            // 128.
            in[0] = i / 255f;
            float out = transform.transform(in)[0];
            table[i] = Math.round(Math.max(0f, Math.min(1f, out)) * 255);
        }
        return table;
    }
}
