/*
 * Reads a local file as a seekable stream: read passes straight through to a FileInputStream and
 * counts bytes into position, while seek closes that stream, opens the file again from its start
 * and skips forward to the target. The length is taken once, when the object is built.
 */
package app.storage;

import kotlin.jvm.internal.Intrinsics;

import streams.SeekableInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A [SeekableInputStream] for local files. */
public final class FileSource extends SeekableInputStream {

  private InputStream stream;
  private final File file;
  private long position;
  private final long length;

  public FileSource(File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    this.file = file;

    try {
      stream = new FileInputStream(file);
    } catch (IOException e) {
      // FileNotFoundException from opening the file leaves the constructor undeclared through
      // rethrow.
      throw rethrow(e);
    }
    length = file.length();
  }

  public void close() throws IOException {
    stream.close();
  }

  public final long length() {
    return length;
  }

  public final long position() {
    return position;
  }

  public final int read(byte[] b, int offset, int length) {
    Intrinsics.checkNotNullParameter(b, "b");
    try {
      int read = stream.read(b, offset, length);
      // A return of -1 at end of file leaves position unchanged.
      if (read > 0) {
        position += read;
      }
      return read;
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  public final void seek(long position) {
    try {
      stream.close();
      this.position = position;

      // Reopening and skipping means a seek to offset 5000 skips 5000 bytes from the file's start,
      // whatever the current position.
      FileInputStream newStream = new FileInputStream(file);
      newStream.skip(position);
      stream = newStream;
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
