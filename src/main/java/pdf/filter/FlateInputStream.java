/*
 * Inflates a Flate-compressed stream. The constructor consumes the two header bytes, buffers the
 * rest of the input in memory, closes the original stream and primes the Inflater with the first
 * chunk. read inflates into the caller's array and feeds a further chunk of up to 2048 bytes
 * whenever the Inflater runs dry. endOfStream stops all reads once the input or the deflate data
 * ends.
 */
package pdf.filter;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import pdf.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class FlateInputStream extends FilterStreamBase {
    private final InputStream compressedData;
    private boolean endOfStream;
    private boolean hasOutput;
    private final byte[] inputBuffer = new byte[2048];
    /**
     * nowrap mode expects raw deflate data with no zlib header or checksum, which is why the
     * constructor reads the header bytes off first.
     */
    private Inflater inflater = new Inflater(true);

    public FlateInputStream(InputStream ins) {
        Intrinsics.checkNotNullParameter(ins, "ins");
        try {
            int firstByte = ins.read();
            int secondByte = ins.read();
            // A header outside the accepted values only logs a warning; both bytes are consumed
            // either way.
            if (firstByte != 120 && firstByte != 104 && (firstByte != 72 || secondByte != 137)) {
                Log.warn("FlateFilter: unexpected header " + firstByte + " " + secondByte);
            }
            byte[] bytes;
            try {
                bytes = ByteStreamsKt.readBytes(ins);
            } catch (Throwable thrown) {
                CloseableKt.closeFinally(ins, thrown);
                throw thrown;
            }
            CloseableKt.closeFinally(ins, null);
            this.compressedData = new ByteArrayInputStream(bytes);
            fillInflater();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final void fillInflater() {
        try {
            // A non-positive count from the in-memory data means no compressed input is left.
            int read = this.compressedData.read(this.inputBuffer);
            if (read > 0) {
                this.inflater.setInput(this.inputBuffer, 0, read);
            } else {
                this.endOfStream = true;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // end releases the Inflater's native memory.
        this.inflater.end();
        this.compressedData.close();
    }

    @Override // pdf.filter.FilterStreamBase
    public void decode(InputStream inputStream, OutputStream outputStream) {
    }

    @Override // java.io.InputStream
    public int read(byte[] b, int off, int len) {
        try {
            Intrinsics.checkNotNullParameter(b, "b");
            if (this.endOfStream) {
                return -1;
            }
            // Nothing asked for: the pending input stays for the next read.
            if (len == 0) {
                return 0;
            }
            try {
                int inflated = this.inflater.inflate(b, off, len);
                if (inflated != 0) {
                    this.hasOutput = true;
                    return inflated;
                }
                // No output while input is still owed: feed the next chunk and retry. Each retry
                // consumes one chunk, so recursion is bounded by the chunk count, and if
                // fillInflater sets endOfStream the retry returns -1.
                if (!this.inflater.finished() && !this.inflater.needsDictionary()) {
                    fillInflater();
                    return read(b, off, len);
                }
                // A finished stream, or one asking for a preset dictionary, ends reading here.
                this.endOfStream = true;
                return -1;
            } catch (DataFormatException formatException) {
                // Corrupt data after some output is treated as the end, so bytes already returned
                // still count. Corrupt data before any output is rethrown.
                if (this.hasOutput) {
                    Log.warn("FlateFilter: premature end of stream due to a DataFormatException");
                    return -1;
                }
                throw formatException;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
