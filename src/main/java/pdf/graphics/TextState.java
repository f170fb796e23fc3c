/*
 * Holds the text parameters as mutable fields with getters and setters: character and word
 * spacing, horizontal scaling, leading, font, size, rendering mode and rise. The bitmask
 * constructor supplies defaults. copy returns a TextState whose field values are independent but
 * which still refers to the same font object.
 */
package pdf.graphics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.font.SimpleFont;

public final class TextState {
    private float characterSpacing;
    private float wordSpacing;
    private float horizontalScaling;
    private float leading;

    private SimpleFont font;
    private float fontSize;
    private TextRenderingMode renderingMode;
    private float rise;

    public TextState(float characterSpacing, float wordSpacing, float horizontalScaling, float leading, SimpleFont font, float fontSize, TextRenderingMode renderingMode, float rise) {
        // Only the rendering mode is null-checked; font may be null.
        Intrinsics.checkNotNullParameter(renderingMode, "textRenderingMode");
        this.characterSpacing = characterSpacing;
        this.wordSpacing = wordSpacing;
        this.horizontalScaling = horizontalScaling;
        this.leading = leading;
        this.font = font;
        this.fontSize = fontSize;
        this.renderingMode = renderingMode;
        this.rise = rise;
    }

    public TextState(float characterSpacing, float wordSpacing, float horizontalScaling, float leading, SimpleFont font, float fontSize, TextRenderingMode renderingMode, float rise, int mask, DefaultConstructorMarker marker) {
        // Each set mask bit replaces one argument with its default. GraphicsState passes 255,
        // which sets all eight bits: spacings, leading, size and rise become 0, scaling becomes
        // 100, font becomes null and the mode becomes FILL.
        this((mask & 1) != 0 ? 0.0f : characterSpacing, (mask & 2) != 0 ? 0.0f : wordSpacing, (mask & 4) != 0 ? 100.0f : horizontalScaling, (mask & 8) != 0 ? 0.0f : leading, (mask & 16) != 0 ? null : font, (mask & 32) != 0 ? 0.0f : fontSize, (mask & 64) != 0 ? TextRenderingMode.FILL : renderingMode, (mask & 128) != 0 ? 0.0f : rise);
    }

    public final TextState copy() {
        // Field values are copied, so setters on the copy leave this state alone. The font object
        // is the same reference, though, so changes made to it show in both.
        return new TextState(this.characterSpacing, this.wordSpacing, this.horizontalScaling, this.leading, this.font, this.fontSize, this.renderingMode, this.rise);
    }

    public final float getCharacterSpacing() {
        return this.characterSpacing;
    }

    public final SimpleFont getFont() {
        return this.font;
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final float getHorizontalScaling() {
        return this.horizontalScaling;
    }

    public final float getLeading() {
        return this.leading;
    }

    public final float getRise() {
        return this.rise;
    }

    public final TextRenderingMode getRenderingMode() {
        return this.renderingMode;
    }

    public final float getWordSpacing() {
        return this.wordSpacing;
    }

    public final void setCharacterSpacing(float characterSpacing) {
        this.characterSpacing = characterSpacing;
    }

    /**
     * Null is allowed and clears the font.
     */
    public final void setFont(SimpleFont simpleFont) {
        this.font = simpleFont;
    }

    public final void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public final void setHorizontalScaling(float horizontalScaling) {
        this.horizontalScaling = horizontalScaling;
    }

    public final void setLeading(float leading) {
        this.leading = leading;
    }

    public final void setRise(float rise) {
        this.rise = rise;
    }

    /**
     * Null is rejected here, unlike in setFont.
     */
    public final void setRenderingMode(TextRenderingMode textRenderingMode) {
        Intrinsics.checkNotNullParameter(textRenderingMode, "<set-?>");
        this.renderingMode = textRenderingMode;
    }

    public final void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }
}
