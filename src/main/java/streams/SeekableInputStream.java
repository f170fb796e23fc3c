package streams;

import java.io.InputStream;

/**
 * An input stream that can move to any offset. Subclasses read and seek without checked
 * exceptions.
 */
public abstract class SeekableInputStream extends InputStream {

  public abstract long length();

  public abstract long position();

  @Override
  public abstract int read(byte[] b, int offset, int length);

  public abstract void seek(long position);

  @Override
  public int read() {
    byte[] one = new byte[1];
    int n;
    do {
      n = read(one, 0, 1);
    } while (n == 0);
    return n < 0 ? -1 : one[0] & 0xff;
  }
}
