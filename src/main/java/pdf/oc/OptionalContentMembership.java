/*
 * Wraps a membership dictionary and hands out its groups, its policy and its visibility expression
 * as raw pieces; nothing here evaluates them against group states. getGroups builds fresh
 * OptionalContentGroup wrappers on each call. Those wrappers compare by dictionary identity, so
 * they can be matched against groups obtained another way.
 */
package pdf.oc;

import java.util.ArrayList;
import java.util.List;

import pdf.cos.COSArray;
import pdf.cos.CosDictionaryBase;
import pdfcontent.ContentObject;

/**
 * An optional content membership dictionary (/Type /OCMD): groups with a policy /P, or a
 * visibility expression /VE.
 */
public final class OptionalContentMembership extends ContentObject {
    private final CosDictionaryBase dict;

    public OptionalContentMembership(CosDictionaryBase dict) {
        this.dict = dict;
    }

    /**
     * /OCGs, a single group or an array of them.
     */
    public final List<OptionalContentGroup> getGroups() {
        // A new list on every call; when /OCGs is absent or of another type, the list is empty.
        ArrayList<OptionalContentGroup> groups = new ArrayList<>();
        Object ocgs = this.dict.getObject("OCGs");
        if (ocgs instanceof CosDictionaryBase) {
            groups.add(new OptionalContentGroup((CosDictionaryBase) ocgs));
        } else if (ocgs instanceof COSArray) {
            COSArray array = (COSArray) ocgs;
            for (int i = 0; i < array.size(); i++) {
                Object group = array.getObject(i);
                // Array entries that are not dictionaries are skipped rather than failing the
                // whole list.
                if (group instanceof CosDictionaryBase) {
                    groups.add(new OptionalContentGroup((CosDictionaryBase) group));
                }
            }
        }
        return groups;
    }

    /**
     * AnyOn (the default), AllOn, AnyOff or AllOff.
     */
    public final String getPolicy() {
        // A missing /P gives AnyOn; a present value is returned as written, without checking that
        // it is one of the four.
        return this.dict.getNameOrDefault("P", "AnyOn");
    }

    /**
     * /VE: [/And e1 e2 ...], [/Or ...] or [/Not e], whose operands are groups or expressions; null
     * when absent.
     */
    public final COSArray getVisibilityExpression() {
        return this.dict.getArray("VE");
    }
}
