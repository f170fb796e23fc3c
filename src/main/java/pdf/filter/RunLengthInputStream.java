/*
 * Decodes run-length data from the given stream into the output. Each length byte is followed
 * either by literal bytes or by a single byte to repeat, until the end code or the end of the
 * input. Input that ends inside a run raises an EOFException, which is rethrown unchecked.
 */
package pdf.filter;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * RunLengthDecode: a length byte 0-127 copies the next length + 1 bytes, 129-255 repeats the next
 * byte 257 - length times, and 128 ends the data.
 */
public final class RunLengthInputStream extends DecodableStream {
    public RunLengthInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void decode(InputStream in, OutputStream out) {
        try {
            int length;
            while ((length = in.read()) != -1 && length != 128) {
                if (length < 128) {
                    // A length of 2 copies the next 3 bytes.
                    for (int i = 0; i <= length; i++) {
                        int b = in.read();
                        if (b == -1) {
                            throw new EOFException("Run-length data ends inside a run");
                        }
                        out.write(b);
                    }
                } else {
                    int b = in.read();
                    if (b == -1) {
                        throw new EOFException("Run-length data ends inside a run");
                    }
                    // A length of 255 repeats the byte twice, and 129 repeats it 128 times.
                    for (int i = 0; i < 257 - length; i++) {
                        out.write(b);
                    }
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows a checked exception unchanged without declaring it.
        throw (T) thrown;
    }
}
