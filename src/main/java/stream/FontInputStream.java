/*
 * Wraps a font file's InputStream so a font reader can take all of its bytes as one array; after
 * readAll the stream is closed and cannot be read again.
 */
package stream;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a font file, from an installed file or a font stream of the document. The font
 * readers take the whole of it at once.
 */
public final class FontInputStream extends FilterInputStream {

    public FontInputStream(InputStream in) {
        super(in);
    }

    /** Reads to the end and closes the stream. */
    public byte[] readAll() throws IOException {
        try {
            // available() only sizes the first buffer, raised to at least 4096; the loop does not
            // rely on it.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(available(), 4096));
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end, which stops the loop; close runs in finally even when a
            // read throws.
            while ((n = read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            close();
        }
    }
}
