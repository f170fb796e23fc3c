package app.storage;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * An [OutputStream] that collects bytes in a growing array, which can be read back as an
 * [InputStream].
 */
public final class GrowableByteArrayOutputStream extends OutputStream {

  private int count;
  private byte[] buffer;

  public GrowableByteArrayOutputStream(int initialCapacity) {
    buffer = new byte[initialCapacity];
  }

  /**
   * extra means extra bytes needed, not a total size. The new size is double what is required:
   * count 10 in a 10-byte buffer plus 5 more grows to 30.
   */
  private final void ensureCapacity(int extra) {
    int count = this.count;

    if (count + extra > buffer.length) {
      byte[] copied = Arrays.copyOf(buffer, (count + extra) * 2);
      Intrinsics.checkNotNullExpressionValue(copied, "copyOf(...)");
      buffer = copied;
    }
  }

  public final InputStream toInputStream() {
    // Only the first count bytes at the time of this call are readable, and the array is shared,
    // not copied.
    return new ByteArrayInputStream(buffer, 0, count);
  }

  @Override
  public void write(int b) {
    // This also covers an initial capacity of 0, which grows to 2 on the first byte.
    if (count == buffer.length) {
      ensureCapacity(1);
    }

    buffer[count++] = (byte) b;
  }

  @Override
  public void write(byte[] src, int offset, int length) {
    Intrinsics.checkNotNullParameter(src, "buffer");

    if (length == 0) {
      return;
    }

    ensureCapacity(length);
    System.arraycopy(src, offset, buffer, count, length);
    count += length;
  }
}
