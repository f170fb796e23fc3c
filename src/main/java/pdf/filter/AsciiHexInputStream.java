/*
 * Decodes hex text into bytes, building one byte from each two digits read until the input ends or
 * a '>' appears. I/O errors leave decode unchecked through sneakyThrow.
 */
package pdf.filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** ASCIIHexDecode: pairs of hex digits, whitespace ignored, up to '>'; an odd last digit is padded with 0. */
public final class AsciiHexInputStream extends DecodableStream {
    public AsciiHexInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void decode(InputStream in, OutputStream out) {
        try {
            int high = -1;
            int c;
            while ((c = in.read()) != -1 && c != '>') {
                // Skips whitespace and NUL. Any other character that is not a hex digit, a stray
                // '<' included, ends decoding with an IOException.
                if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0) {
                    continue;
                }
                int digit = Character.digit(c, 16);
                if (digit < 0) {
                    throw new IOException("Invalid data in ASCIIHex stream: " + c);
                }
                // high holds the pending first digit, or -1 when there is none; "4a" writes 0x4A.
                if (high < 0) {
                    high = digit;
                } else {
                    out.write(high * 16 + digit);
                    high = -1;
                }
            }
            if (high >= 0) {
                // A lone trailing 'A' writes 0xA0.
                out.write(high * 16);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without being declared or wrapped. The
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
