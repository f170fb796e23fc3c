/*
 * Gives a forward-only InputStream seekable behaviour: read forwards to the current stream and
 * advances position by the bytes returned, and seek closes that stream and asks the subclass's
 * openAt for a new one positioned at the target. position changes only through setPosition, so
 * openAt implementations must call it for a seek to move position.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;

import streams.SeekableInputStream;

import java.io.IOException;
import java.io.InputStream;

/** A [SeekableInputStream] that is backed by an [InputStream]. */
public abstract class StreamSource extends SeekableInputStream {

  private InputStream stream;
  private long position;

  public StreamSource(InputStream stream) {
    Intrinsics.checkNotNullParameter(stream, "s");

    this.stream = stream;
  }

  protected void setPosition(long position) {
    this.position = position;
  }

  protected abstract InputStream openAt(long offset) throws IOException;

  public void close() throws IOException {
    stream.close();
  }

  public long position() {
    return position;
  }

  public int read(byte[] b, int offset, int length) {
    Intrinsics.checkNotNullParameter(b, "b");

    try {
      int read = stream.read(b, offset, length);
      // Only positive counts advance position; -1 at end leaves it as is.
      if (read > 0) {
        setPosition(position() + read);
      }

      return read;
    } catch (IOException e) {
      // IOException escapes undeclared through rethrow, since read and seek declare none.
      throw rethrow(e);
    }
  }

  public void seek(long position) {
    try {
      stream.close();
      stream = openAt(position);
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  /** Throws [thrown] without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
