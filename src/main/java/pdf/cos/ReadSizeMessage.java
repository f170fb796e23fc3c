/*
 * Lazy log text for reading a source-backed stream. invoke reports the id, the owner's Length
 * entry as read at that moment, the slice offset, and the source position saved for restoring on
 * close.
 */
package pdf.cos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReadSizeMessage extends Lambda implements Function0 {

    private final int id;
    private final COSStream owner;
    private final COSStream.StreamSource source;
    private final long savedOffset;
    ReadSizeMessage(int id, COSStream owner, COSStream.StreamSource source, long savedOffset) {
        super(0);
        this.id = id;
        this.owner = owner;
        this.source = source;
        this.savedOffset = savedOffset;
    }

    @Override
    public final String invoke() {
        return "#" + this.id + " read COS stream size " + this.owner.getLength() + " @" + this.source.getOffset() + ", save offs=" + this.savedOffset;
    }
}
