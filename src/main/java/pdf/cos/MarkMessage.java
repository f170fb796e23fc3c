package pdf.cos;

import app.pdf.RandomAccessSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log text for setSource. The id field holds the payload length, and the position is read
 * only when the text is built.
 */
final class MarkMessage extends Lambda implements Function0 {

    private final int id;
    private final RandomAccessSource ds;
    MarkMessage(int id, RandomAccessSource ds) {
        super(0);
        this.id = id;
        this.ds = ds;
    }
    @Override
    public final String invoke() {
        return "Mark  COS stream " + this.id + " @" + this.ds.getPosition();
    }
}
