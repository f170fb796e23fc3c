package pdf.cos;

import app.pdf.RandomAccessSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log text for setSource. The length field holds the payload length, and the position is read
 * only when the text is built.
 */
final class MarkMessage extends Lambda implements Function0 {

    private final int length;
    private final RandomAccessSource ds;
    MarkMessage(int length, RandomAccessSource ds) {
        super(0);
        this.length = length;
        this.ds = ds;
    }
    @Override
    public final String invoke() {
        return "Mark  COS stream " + this.length + " @" + this.ds.getPosition();
    }
}
