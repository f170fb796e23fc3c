/*
 * A mutable property reference to a SimpleFont's private widths list, reading and writing it
 * through the access methods; loadWidths uses it to store the list it builds.
 */
package app.font;

import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class WidthsAccessor extends MutablePropertyReference0Impl {
    WidthsAccessor(Object font) {
        super(font, SimpleFont.class, "_widths", "get_widths()Ljava/util/List;", 0);
    }

    @Override
    public Object get() {
        return SimpleFont.access$getWidths((SimpleFont) this.receiver);
    }

    @Override
    public void set(Object value) {
        SimpleFont.access$setWidths((SimpleFont) this.receiver, (List) value);
    }
}
