/*
 * Base for filters that decode their whole input in one pass. The first read runs the subclass's
 * decode from the source into a memory buffer through a Kotlin lazy value, and later reads are
 * served from that buffer. Because decode waits for the first read, it never runs inside this
 * constructor, so subclass fields assigned after super are ready.
 */
package pdf.filter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DecodableStream extends FilterStreamBase {
    private final Lazy decodedLazy;
    private final InputStream source;

    public DecodableStream(InputStream source) {
        Intrinsics.checkNotNullParameter(source, "ins");
        this.source = source;
        // lazy uses the synchronized mode, so concurrent first reads run decode only once.
        decodedLazy = LazyKt.lazy(new DecodedBytesSupplier());
    }

    private final InputStream getDecoded() {
        return (InputStream) decodedLazy.getValue();
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // Only the source is closed; the in-memory decoded buffer needs no closing.
        this.source.close();
    }

    @Override // java.io.InputStream
    public int read(byte[] b, int off, int len) throws IOException {
        Intrinsics.checkNotNullParameter(b, "b");
        return getDecoded().read(b, off, len);
    }

    public class DecodedBytesSupplier extends Lambda implements Function0 {
        public DecodedBytesSupplier() {
            super(0);
        }

        @Override
        public final ByteArrayInputStream invoke() {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ByteArrayInputStream byteArrayInputStream;
            try {
                // An exception from decode closes the output buffer and escapes from the read that
                // triggered decoding.
                DecodableStream.this.decode(DecodableStream.this.source, byteArrayOutputStream);
                byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            } catch (Throwable thrown) {
                CloseableKt.closeFinally(byteArrayOutputStream, thrown);
                throw thrown;
            }
            CloseableKt.closeFinally(byteArrayOutputStream, null);
            return byteArrayInputStream;
        }
    }
}
