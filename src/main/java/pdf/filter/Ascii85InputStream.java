/*
 * Decodes an ASCII85 stream on the fly. decodeNextByte reads one group of up to five characters
 * from the source, turns it into up to four bytes in decodedBytes and hands them out one at a
 * time. read(byte[],int,int) drains what is left in that buffer before asking for a new group.
 * bufferIndex and bufferLength mark the unread part of decodedBytes, and once endOfData is set the
 * source is not read again.
 */
package pdf.filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Ascii85InputStream extends FilterStreamBase {
    private byte[] asciiChunk;
    private int bufferIndex;
    private int bufferLength;
    private byte[] decodedBytes;
    private boolean endOfData;
    private final InputStream source;

    public Ascii85InputStream(InputStream inputStream) {
        this.source = inputStream;
        this.bufferIndex = 0;
        this.bufferLength = 0;
        this.endOfData = false;
        this.asciiChunk = new byte[5];
        this.decodedBytes = new byte[4];
    }

    private int decodeNextByte() throws IOException {
        byte first;
        if (this.bufferIndex >= this.bufferLength) {
            if (this.endOfData) {
                return -1;
            }
            this.bufferIndex = 0;
            // Bytes between groups that are LF, CR, space, tab, form feed or NUL are skipped, and
            // reaching the end of the source here ends the data.
            do {
                int raw = (byte) this.source.read();
                if (raw == -1) {
                    this.endOfData = true;
                    return -1;
                }
                first = (byte) raw;
            } while (first == 10 || first == 13 || first == 32 || first == 9 || first == 12 || first == 0);
            // '~' marks the end of the data
            if (first == 126) {
                this.endOfData = true;
                this.decodedBytes = null;
                this.asciiChunk = null;
                this.bufferLength = 0;
                return -1;
            }
            int outIndex = 3;
            // 'z' stands for four zero bytes
            if (first == 122) {
                byte[] decoded = this.decodedBytes;
                decoded[3] = 0;
                decoded[2] = 0;
                decoded[1] = 0;
                decoded[0] = 0;
                this.bufferLength = 4;
            } else {
                this.asciiChunk[0] = first;
                int count = 1;
                while (count < 5) {
                    int next;
                    do {
                        next = (byte) this.source.read();
                        if (next == -1) {
                            this.endOfData = true;
                            return -1;
                        }
                    } while (next == 10 || next == 13 || next == 32 || next == 9 || next == 12 || next == 0);
                    this.asciiChunk[count] = (byte) next;
                    // A '~' inside a group ends it early: it is overwritten with 'u', and count
                    // stays at the number of real characters read.
                    if (next == 126) {
                        this.asciiChunk[count] = 117;
                        break;
                    }
                    count++;
                }
                // n real characters give n - 1 bytes. For example, '9jqo' then '~' leaves count 4
                // and three output bytes, while one character then '~' gives none and ends the
                // stream.
                int length = count - 1;
                this.bufferLength = length;
                if (length == 0) {
                    this.endOfData = true;
                    this.asciiChunk = null;
                    this.decodedBytes = null;
                    return -1;
                }
                if (count < 5) {
                    // The missing places are filled with 'u', the highest digit, as ASCII85
                    // requires for a short final group.
                    for (int padIndex = count + 1; padIndex < 5; padIndex++) {
                        this.asciiChunk[padIndex] = 117;
                    }
                    this.endOfData = true;
                }
                long value = 0;
                for (int k = 0; k < 5; k++) {
                    // Subtracting 33 gives the base-85 digit. An offset outside 0 to 93 shuts the
                    // stream and throws.
                    byte digit = (byte) (this.asciiChunk[k] - 33);
                    if (digit < 0 || digit > 93) {
                        this.bufferLength = 0;
                        this.endOfData = true;
                        this.asciiChunk = null;
                        this.decodedBytes = null;
                        throw new IOException("Invalid data in Ascii85 stream");
                    }
                    // Five digits can exceed 2^32 - 1, which is why value is a long; only its low
                    // 32 bits are written out.
                    value = (value * 85) + digit;
                }
                // Bytes go from index 3 down to 0, so the value is stored big-endian. For example,
                // the group !!!!" (digits 0, 0, 0, 0, 1) gives 0, 0, 0, 1.
                while (outIndex >= 0) {
                    this.decodedBytes[outIndex] = (byte) (255 & value);
                    value >>>= 8;
                    outIndex--;
                }
            }
        }
        byte[] decoded = this.decodedBytes;
        int index = this.bufferIndex;
        this.bufferIndex = index + 1;
        return decoded[index] & 255;
    }

    @Override // java.io.InputStream
    public int available() throws IOException {
        // This counts the encoded bytes left in the source, not decoded bytes.
        return this.source.available();
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        this.asciiChunk = null;
        this.endOfData = true;
        this.decodedBytes = null;
        this.source.close();
    }

    @Override // pdf.filter.FilterStreamBase
    public void decode(InputStream inputStream, OutputStream outputStream) {
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (this.endOfData && this.bufferIndex >= this.bufferLength) {
            return -1;
        }
        // Leftover decoded bytes are copied first; a new group is decoded only once they are used
        // up.
        for (int n = 0; n < count; n++) {
            int index = this.bufferIndex;
            if (index < this.bufferLength) {
                byte[] decoded = this.decodedBytes;
                this.bufferIndex = index + 1;
                buffer[n + offset] = decoded[index];
            } else {
                int next = decodeNextByte();
                if (next == -1) {
                    // The end found on the first byte is the end: -1, as at the top.
                    return n == 0 ? -1 : n;
                }
                buffer[n + offset] = (byte) next;
            }
        }
        return count;
    }
}
