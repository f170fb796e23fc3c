/*
 * Collects written bytes in memory and, on close, gives them to the owning stream as its data
 * along with their count as Length.
 */
package pdf.cos;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class StreamOutput extends FilterOutputStream {

    private final ByteArrayOutputStream buffer;
    private final COSStream owner;

    StreamOutput(ByteArrayOutputStream buffer, COSStream owner) {
        super(buffer);
        this.buffer = buffer;
        this.owner = owner;
    }

    @Override
    public void close() throws IOException {
        super.close();
        COSStream.setData(this.owner, this.buffer.toByteArray());
        this.owner.setInt("Length", this.buffer.size());
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        Intrinsics.checkNotNullParameter(b, "b");
        // Forwards the whole slice in one call instead of FilterOutputStream's default of one byte
        // at a time.
        out.write(b, off, len);
    }
}
