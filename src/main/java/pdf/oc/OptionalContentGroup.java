/*
 * Wraps an optional content group dictionary so callers can read its name and the view state its
 * /Usage gives. Two wrappers made separately for the same dictionary object compare equal.
 * Equality and hashing go by the dictionary's identity, not its contents, so wrappers can serve as
 * keys in hash maps and sets.
 */
package pdf.oc;

import app.pdf.RenderTarget;

import pdf.cos.CosDictionaryBase;
import pdfcontent.ContentObject;

/**
 * An optional content group (/Type /OCG).
 */
public final class OptionalContentGroup extends ContentObject {
    /**
     * The wrapped dictionary; equals and hashCode compare its object identity.
     */
    private final CosDictionaryBase dict;

    public enum OptionalContentState {
        ON,
        OFF
    }

    public OptionalContentGroup(CosDictionaryBase dict) {
        this.dict = dict;
    }

    public final CosDictionaryBase getDictionary() {
        return this.dict;
    }

    public final String getName() {
        return this.dict.getText("Name");
    }

    /**
     * The state /Usage gives for the target (/View /ViewState), or null when it gives none.
     */
    public final OptionalContentState getStateFor(RenderTarget target) {
        // Each step gives null when its key is missing, so a group without /Usage or /View ends
        // with a null state rather than an exception.
        CosDictionaryBase usage = this.dict.getDictionary("Usage");
        CosDictionaryBase view = usage != null ? usage.getDictionary("View") : null;
        String state = view != null ? view.getName("ViewState") : null;
        // Only the exact names ON and OFF map to a state; any other name, or none, gives null.
        if ("ON".equals(state)) {
            return OptionalContentState.ON;
        }
        if ("OFF".equals(state)) {
            return OptionalContentState.OFF;
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Reference comparison: wrappers around equal but distinct dictionaries are not equal,
        // which matches identityHashCode in hashCode.
        return other instanceof OptionalContentGroup && ((OptionalContentGroup) other).dict == this.dict;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.dict);
    }

    @Override
    public String toString() {
        return "OCG(" + getName() + ")";
    }
}
