/*
 * Lets subclasses implement only the bulk read, deriving single-byte read from it.
 */
package pdfcommon;

import java.io.IOException;
import java.io.InputStream;

/** An input stream whose single-byte read goes through read(byte[], int, int). */
public abstract class BaseInputStream extends InputStream {

  @Override
  public int read() throws IOException {
    byte[] one = new byte[1];
    int n;
    do {
      n = read(one, 0, 1);
    } while (n == 0);
    // Masking keeps byte 0xFF as 255, distinct from -1 at end of stream.
    return n < 0 ? -1 : one[0] & 0xff;
  }
}
