/*
 * Holds a stream object's payload either as a slice of a shared random-access source or as an
 * in-memory byte array, and gives read and write access to it. setSource marks the slice at the
 * source's current position. createOutputStream collects bytes that become the in-memory data on
 * close. Reads go through createInputStream, which prefers the source slice;
 * getFilteredInputStream then adds optional decryption and applyFilters. The Length entry is
 * updated by setSource and by closing the output stream.
 */
package pdf.cos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.pdf.RandomAccessSource;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import pdf.crypt.PasswordDecryptor;
import pdf.util.BoundedInputStream;

public final class COSStream extends COSDictionary {

    /**
     * Shared by all instances and incremented on each createInputStream, giving each opened stream
     * its own number in log messages.
     */
    private static int streamCounter = 0;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        // Debug logging hook; the message is never evaluated.
        public final void log(Function0 message) {
            Intrinsics.checkNotNullParameter(message, "s");
        }
    }

    static final class StreamSource {

        private final RandomAccessSource stream;
        private final long offset;
        private final int length;

        public StreamSource(RandomAccessSource stream, long offset, int length) {
            Intrinsics.checkNotNullParameter(stream, "ds");
            this.stream = stream;
            this.offset = offset;
            this.length = length;
        }

        public final RandomAccessSource getStream() {
            return this.stream;
        }

        public final long getOffset() {
            return this.offset;
        }

        public final int getLength() {
            return this.length;
        }
    }
    /**
     * Checked before data in createInputStream, so once set it wins even if data is written later.
     */
    private StreamSource source;
    private byte[] data;
    /**
     * Pairs the decryptor with the object key passed to it; when null, payloads are read as
     * stored.
     */
    private Pair decryptor;

    public COSStream(CosDictionaryBase d) {
        super(d);
        Intrinsics.checkNotNullParameter(d, "d");
    }

    public static final void setData(COSStream stream, byte[] bytes) {
        stream.data = bytes;
    }

    public final OutputStream createOutputStream(Integer sizeHint) {
        Companion.log(new WriteStreamMessage(sizeHint));
        // The buffer starts at sizeHint bytes, or 500 when no hint is given, and grows past either
        // as needed.
        return new StreamOutput(new ByteArrayOutputStream(sizeHint != null ? sizeHint.intValue() : 500), this);
    }

    public final InputStream createInputStream() {
        int counter = streamCounter;
        streamCounter = counter + 1;
        StreamSource streamSource = this.source;
        if (streamSource != null) {
            RandomAccessSource stream = streamSource.getStream();
            // The position is saved so StreamInput.close can seek back, leaving other readers of
            // the shared source where they were.
            long savedPosition = stream.getPosition();
            Companion.log(new ReadSizeMessage(counter, this, streamSource, savedPosition));
            stream.seek(streamSource.getOffset());
            // BoundedInputStream limits reading to the slice length from the offset just seeked
            // to.
            return new StreamInput(new BoundedInputStream(stream, streamSource.getLength()), stream, savedPosition, counter);
        }
        Companion.log(new ReadMessage(counter, this));
        byte[] bytes = this.data;
        // With neither source nor data set, there is nothing to read.
        if (bytes == null) {
            throw new IllegalArgumentException("No dataStream");
        }
        return new ByteArrayInputStream(bytes);
    }

    public final long getLength() {
        // Reads the dictionary entry, 0 when absent, rather than measuring the payload.
        return getLong("Length", 0L);
    }

    public final InputStream getFilteredInputStream() {
        InputStream stream = createInputStream();
        Pair decryption = this.decryptor;
        if (decryption != null) {
            // Decryption runs before applyFilters, so the filters receive decrypted bytes.
            stream = ((PasswordDecryptor) decryption.getFirst()).decrypt(stream, (COSObjectKey) decryption.getSecond());
        }
        return applyFilters(stream);
    }

    public final byte[] getBytes() {
        byte[] bytes;
        InputStream filteredInputStream = getFilteredInputStream();
        // The stream is closed on both paths; for a source-backed stream, closing seeks the source
        // back to its saved position.
        try {
            bytes = ByteStreamsKt.readBytes(filteredInputStream);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(filteredInputStream, th);
            }
        }
        CloseableKt.closeFinally(filteredInputStream, null);
        return bytes;
    }

    public final void setSource(RandomAccessSource ds, int length) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // The offset is the source's position at the time of this call, so the caller must already
        // be at the start of the payload.
        this.source = new StreamSource(ds, ds.getPosition(), length);
        setInt("Length", length);
        Companion.log(new MarkMessage(length, ds));
    }

    public final void setDecryptor(PasswordDecryptor passwordDecryptor, COSObjectKey objKey) {
        Intrinsics.checkNotNullParameter(passwordDecryptor, "passwordDecryptor");
        Intrinsics.checkNotNullParameter(objKey, "objKey");
        this.decryptor = TuplesKt.to(passwordDecryptor, objKey);
    }

    public final void setSubtype(String subtype) {
        Intrinsics.checkNotNullParameter(subtype, "subtype");
        // Setting a subtype also sets Type to XObject.
        setName("Type", "XObject");
        setName("Subtype", subtype);
    }
}
