/*
 * Reads the content behind a content Uri as a seekable stream, reopening the Uri through the
 * ContentResolver whenever StreamSource.seek asks openAt for a new position. The constructor hands
 * a first open stream to StreamSource, then asks FileUtilsKt.querySize for the length. When no
 * size comes back, the content is read once through a second stream and kept in cachedBytes, so
 * length() and later seeks are served from that array instead of the resolver.
 */
package app.storage;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** A [StreamSource] backed by a content [Uri]. */
public final class ContentUriSource extends StreamSource {

  private final ContentResolver resolver;
  private final Uri uri;
  private final long size;
  private final byte[] cachedBytes;

  /** Creates a [ContentUriSource]. */
  public ContentUriSource(ContentResolver resolver, Uri uri) throws FileNotFoundException {
    // openRequired runs before any field is set, because the superclass needs its stream first; a
    // null stream from the resolver becomes an IllegalArgumentException.
    super(openRequired(resolver, uri));

    this.resolver = resolver;
    this.uri = uri;

    Long queriedSize = FileUtilsKt.querySize(resolver, uri);
    long length = queriedSize != null ? queriedSize.longValue() : -1;

    if (length != -1) {
      this.cachedBytes = null;
    } else {
      // The size is unknown, so the whole content is read into memory once.
      InputStream input = openStream();

      byte[] bytes;
      try {
        bytes = ByteStreamsKt.readBytes(input);
      } catch (Throwable th) {
        // closeFinally with the failure closes the stream and attaches any close error to th as
        // suppressed, so the read error stays the one thrown.
        CloseableKt.closeFinally(input, th);
        throw th;
      }

      CloseableKt.closeFinally(input, null);
      this.cachedBytes = bytes;
      length = bytes.length;
    }

    this.size = length;
  }

  private static InputStream openRequired(ContentResolver resolver, Uri uri)
      throws FileNotFoundException {
    Intrinsics.checkNotNullParameter(resolver, "cr");
    Intrinsics.checkNotNullParameter(uri, "uri");

    InputStream stream = resolver.openInputStream(uri);
    if (stream == null) {
      throw new IllegalArgumentException("Required value was null.");
    }
    return stream;
  }

  private final InputStream openStream() {
    try {
      InputStream stream = resolver.openInputStream(uri);
      Intrinsics.checkNotNull(stream);
      return stream;
    } catch (FileNotFoundException e) {
      // Rethrows the checked FileNotFoundException without declaring it, so openAt can call this
      // without wrapping it.
      throw rethrow(e);
    }
  }

  @Override
  protected InputStream openAt(long offset) throws IOException {
    setPosition(offset);

    InputStream stream;
    byte[] bytes = cachedBytes;

    // With cached bytes, each seek wraps the same array afresh instead of querying the resolver
    // again.
    if (bytes != null) {
      stream = new ByteArrayInputStream(bytes);
    } else {
      stream = openStream();
    }

    // An offset past the end throws EOFException, after the stream is closed.
    try {
      FileUtilsKt.skipFully(stream, offset);
    } catch (Exception e) {
      stream.close();
      throw e;
    }
    return stream;
  }

  public final long length() {
    return size;
  }

  /** Throws [thrown] without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
