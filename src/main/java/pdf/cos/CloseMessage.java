/*
 * Lazy log text for closing a source-backed input stream, holding the stream id and the position
 * restored; the text is built only when invoke runs.
 */
package pdf.cos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CloseMessage extends Lambda implements Function0 {

    private final int id;
    private final long restoreOffset;
    CloseMessage(int id, long restoreOffset) {
        super(0);
        this.id = id;
        this.restoreOffset = restoreOffset;
    }

    @Override
    public final String invoke() {
        return "#" + this.id + " close COS data stream, restore pos " + this.restoreOffset;
    }
}
