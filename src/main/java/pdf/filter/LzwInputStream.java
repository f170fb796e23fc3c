/*
 * Decompresses LZW data fully into memory, passes the result through PredictorStreams.wrap with
 * the same parameters, and copies it to the output. The loop pulls whole bytes into a bit buffer
 * until a code of the current width is available, reading codes most significant bit first. It
 * rebuilds strings from a 4096-entry table and widens the codes as the table fills. Input that
 * ends in the middle of a code is treated as the end of the data.
 */
package pdf.filter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import pdf.cos.CosDictionaryBase;

/**
 * LZWDecode: codes of 9 to 12 bits, 256 clears the table, 257 ends the data. EarlyChange (default
 * 1) widens the codes one entry early; a Predictor in the parameters is applied to the result.
 */
public final class LzwInputStream extends DecodableStream {
    private final CosDictionaryBase params;

    public LzwInputStream(InputStream in, CosDictionaryBase params) {
        super(in);
        this.params = params;
    }

    @Override
    public void decode(InputStream in, OutputStream out) {
        try {
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            // EarlyChange 1 widens the codes one entry sooner than 0; see the width check below.
            int earlyChange = params.getInt("EarlyChange", 1);
            byte[][] table = new byte[4096][];
            for (int i = 0; i < 256; i++) {
                table[i] = new byte[] {(byte) i};
            }
            // 256 and 257 are the clear and end codes, so new entries start at 258.
            int next = 258;
            int codeLength = 9;
            byte[] previous = null;
            // Only the low bitCount bits of bitBuffer are unread; the mask on each code discards
            // the older bits shifted above them.
            int bitBuffer = 0;
            int bitCount = 0;
            while (true) {
                while (bitCount < codeLength) {
                    int b = in.read();
                    if (b == -1) {
                        // next doubles as an end-of-input flag here, and the check below breaks
                        // before it could be used as an index.
                        next = -1;
                        break;
                    }
                    bitBuffer = (bitBuffer << 8) | b;
                    bitCount += 8;
                }
                if (next == -1) {
                    break;
                }
                int code = (bitBuffer >> (bitCount - codeLength)) & ((1 << codeLength) - 1);
                bitCount -= codeLength;
                if (code == 256) {
                    next = 258;
                    codeLength = 9;
                    previous = null;
                    continue;
                }
                if (code == 257) {
                    break;
                }
                byte[] entry;
                if (code < next && table[code] != null) {
                    entry = table[code];
                } else if (code == next && previous != null) {
                    entry = concat(previous, previous[0]);
                } else {
                    throw new IOException("Invalid LZW code " + code);
                }
                decoded.write(entry);
                // No entry is added right after a clear or at the start. The table stops growing
                // at 4096 entries, and codes then stay 12 bits.
                if (previous != null && next < 4096) {
                    table[next++] = concat(previous, entry[0]);
                }
                previous = entry;
                // With EarlyChange 1, the width goes to 10 bits once next reaches 511; with 0,
                // once next reaches 512.
                if (next + earlyChange >= 512 && codeLength == 9
                        || next + earlyChange >= 1024 && codeLength == 10
                        || next + earlyChange >= 2048 && codeLength == 11) {
                    codeLength++;
                }
            }
            InputStream result = PredictorStreams.wrap(
                    new BufferedInputStream(new ByteArrayInputStream(decoded.toByteArray())), params);
            // Copies the predictor output to the caller's stream through an 8192-byte buffer.
            ByteStreamsKt.copyTo(result, out, 8192);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private static byte[] concat(byte[] a, byte b) {
        byte[] r = new byte[a.length + 1];
        System.arraycopy(a, 0, r, 0, a.length);
        r[a.length] = b;
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
