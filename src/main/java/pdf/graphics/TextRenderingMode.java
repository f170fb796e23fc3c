/*
 * Lists eight text rendering modes, each a combination of fill, stroke and clip flags read through
 * isFill, isStroke and isClip.
 */
package pdf.graphics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum TextRenderingMode {
    /**
     * Each mask bit (1 fill, 2 stroke, 4 clip) forces its flag false. Every masked flag here is
     * already written false; for example, STROKE's mask 5 clears fill and clip. So every constant
     * keeps the booleans shown.
     */
    FILL(true, false, false, 6, null),
    STROKE(false, true, false, 5, null),
    FILL_STROKE(true, true, false, 4, null),
    NEITHER(false, false, false, 7, null),
    FILL_CLIP(true, false, true, 2, null),
    STROKE_CLIP(false, true, true, 1, null),
    FILL_STROKE_CLIP(true, true, true),
    NEITHER_CLIP(false, false, true, 3, null);

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries<TextRenderingMode> allModes = EnumEntriesKt.enumEntries(values());
    private final boolean clips;
    private final boolean fills;
    private final boolean strokes;

    TextRenderingMode(boolean fills, boolean strokes, boolean clips) {
        this.fills = fills;
        this.strokes = strokes;
        this.clips = clips;
    }

    /**
     * Flags whose bit is absent from mask keep the passed value; FILL_STROKE_CLIP calls the
     * three-flag constructor directly.
     */
    TextRenderingMode(boolean fills, boolean strokes, boolean clips, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : fills, (mask & 2) != 0 ? false : strokes, (mask & 4) != 0 ? false : clips);
    }

    public final boolean isClip() {
        return this.clips;
    }

    public final boolean isFill() {
        return this.fills;
    }

    public final boolean isStroke() {
        return this.strokes;
    }
}
