/*
 * Wraps the bounded slice of a shared source that createInputStream returns, so reads stop at the
 * slice length. close logs and then seeks the source back to the position saved when the stream
 * was opened.
 */
package pdf.cos;

import java.io.FilterInputStream;

import app.pdf.RandomAccessSource;
import pdf.util.BoundedInputStream;

public final class StreamInput extends FilterInputStream {

    private final RandomAccessSource source;
    private final long savedOffset;
    private final int id;

    StreamInput(BoundedInputStream filtered, RandomAccessSource source, long savedOffset, int id) {
        super(filtered);
        this.source = source;
        this.savedOffset = savedOffset;
        this.id = id;
    }

    // The source is shared, so closing only restores its previous position.
    @Override
    public void close() {
        COSStream.Companion.log(new CloseMessage(this.id, this.savedOffset));
        this.source.seek(this.savedOffset);
    }
}
