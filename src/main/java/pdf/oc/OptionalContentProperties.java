/*
 * Reads the default configuration's base state and its ON and OFF arrays once, at construction,
 * and answers whether a group is visible under them. A group is found in those arrays by
 * dictionary identity. The arrays' entries and the group's dictionary must therefore be the same
 * objects for a match.
 */
package pdf.oc;

import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdf.cos.CosDictionaryBase;

/**
 * The catalog's /OCProperties: the default configuration /D decides which groups are on.
 */
public final class OptionalContentProperties {
    private final String baseState;
    private final COSArray on;
    private final COSArray off;

    public OptionalContentProperties(COSDictionary properties) {
        CosDictionaryBase config = properties.getDictionary("D");
        // With no /D, or no /BaseState in it, the base state is ON and both arrays stay null, so
        // every group is visible.
        this.baseState = config != null ? config.getNameOrDefault("BaseState", "ON") : "ON";
        this.on = config != null ? config.getArray("ON") : null;
        this.off = config != null ? config.getArray("OFF") : null;
    }

    /**
     * Groups in /OFF are off and groups in /ON on; the others follow /BaseState.
     */
    public final boolean isVisible(OptionalContentGroup group) {
        CosDictionaryBase dict = group.getDictionary();
        // OFF is checked before ON, so a group listed in both is hidden. Example: base state OFF,
        // a group only in /ON is visible and a group in neither is hidden.
        if (contains(this.off, dict)) {
            return false;
        }
        if (contains(this.on, dict)) {
            return true;
        }
        // Any base state other than OFF counts as on.
        return !"OFF".equals(this.baseState);
    }

    private static boolean contains(COSArray array, CosDictionaryBase dict) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            // Identity comparison, not equals: an entry that is a different object with the same
            // contents does not match.
            if (array.getObject(i) == dict) {
                return true;
            }
        }
        return false;
    }
}
