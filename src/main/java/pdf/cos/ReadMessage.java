/*
 * Lazy log text for reading an in-memory stream; invoke joins the stream id with the owner's
 * Length entry, read at that moment.
 */
package pdf.cos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReadMessage extends Lambda implements Function0 {

    private final int id;
    private final COSStream owner;
    ReadMessage(int id, COSStream owner) {
        super(0);
        this.id = id;
        this.owner = owner;
    }
    @Override
    public final String invoke() {
        return "#" + this.id + " read COS stream size " + this.owner.getLength();
    }
}
