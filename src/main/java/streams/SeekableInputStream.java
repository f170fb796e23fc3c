/*
 * Declares the total length, the current offset and an absolute seek that let a reader jump around
 * its source, and makes the bulk read abstract so each subclass supplies it.
 */
package streams;

import pdfcommon.BaseInputStream;

/**
 * An input stream that can move to any offset. Subclasses read and seek without checked
 * exceptions.
 */
public abstract class SeekableInputStream extends BaseInputStream {

  public abstract long length();

  public abstract long position();

  @Override
  public abstract int read(byte[] b, int offset, int length);

  public abstract void seek(long position);
}
