package app.storage;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.Regex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;

/** Utilities for file related operations. */
public abstract class FileUtilsKt {

  public static final int dpToPx(Context context, float dpValue) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    // The result is rounded to the nearest pixel: 10dp at density 2.625 is 26.25, giving 26.
    return MathKt.roundToInt(dpValue * context.getResources().getDisplayMetrics().density);
  }

  public static final int getColor(Context context, int i) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    return ContextCompat.getColor(context, i);
  }

  public static final String queryDisplayName(ContentResolver cr, Uri uri) {
    Intrinsics.checkNotNullParameter(cr, "cr");
    Intrinsics.checkNotNullParameter(uri, "uri");
    String str = null;

    try {
      // A thrown query, a null cursor or an empty cursor all end in the path-segment fallback.
      Cursor query =
          cr.query(uri, new String[] {"_display_name"}, null, null, null);

      if (query != null) {
        String name;
        try {
          name = query.moveToFirst() ? query.getString(0) : null;
        } catch (Throwable th) {
          CloseableKt.closeFinally(query, th);
          throw th;
        }

        CloseableKt.closeFinally(query, null);
        str = name;
      }
    } catch (Exception e) {
      // A failed query falls back to the last path segment below.
    }

    // A null or empty name falls back to the last path segment, and to "" if that is null too.
    if (str == null || str.length() == 0) {
      str = uri.getLastPathSegment();
    }
    return str == null ? "" : str;
  }

  public static final Long querySize(ContentResolver cr, Uri uri) {
    Intrinsics.checkNotNullParameter(cr, "cr");
    Intrinsics.checkNotNullParameter(uri, "uri");
    Long l = null;
    String scheme = uri.getScheme();

    // A null or "file" scheme is read from the filesystem path. Any other scheme asks the
    // provider.
    if (scheme != null && !scheme.equals("file")) {
      try {
        Cursor query =
            cr.query(uri, new String[] {"_size"}, null, null, null);

        if (query != null) {
          Long size;
          try {
            // A cursor with no rows leaves the size null, meaning unknown.
            size = query.moveToFirst() ? Long.valueOf(query.getLong(0)) : null;
          } catch (Throwable th) {
            CloseableKt.closeFinally(query, th);
            throw th;
          }

          CloseableKt.closeFinally(query, null);
          l = size;
        }
      } catch (Exception e) {
        // A failed query leaves the size unknown.
      }
    } else {
      File file = new File(pathOf(uri));
      // A missing file yields null.
      if (file.exists()) {
        l = file.length();
      }
    }

    return l;
  }

  public static final String messageOrClassName(Throwable th) {
    Intrinsics.checkNotNullParameter(th, "<this>");

    String message = th.getMessage();
    // getSimpleName is empty for anonymous classes, so the result can still be empty.
    if (message == null || message.length() <= 0) {
      message = th.getClass().getSimpleName();
    }

    Intrinsics.checkNotNullExpressionValue(message, "getSimpleName(...)");
    return message;
  }

  public static final String pathOf(Uri uri) {
    Intrinsics.checkNotNullParameter(uri, "<this>");
    String path = uri.getPath();
    // A Uri without a path maps to "".
    if (path == null) {
      path = "";
    }
    return path;
  }

  public static final void skipFully(InputStream inputStream, long n) throws IOException {
    Intrinsics.checkNotNullParameter(inputStream, "<this>");
    long remaining = n;

    // skip may move fewer bytes than asked, hence the loop. A return of 0 or less is taken as end
    // of stream, and n of 0 or less returns at once.
    while (true) {
      if (remaining <= 0) {
        return;
      }

      long skip = inputStream.skip(remaining);
      if (skip <= 0) {
        break;
      }

      remaining -= skip;
    }

    throw new EOFException();
  }

  private static final Regex diacriticsPattern =
      new Regex("\\p{InCombiningDiacriticalMarks}+");

  public static final String stripAccents(CharSequence charSequence) {
    Intrinsics.checkNotNullParameter(charSequence, "<this>");
    // NFD splits accented letters into a base letter plus combining marks, which the pattern
    // removes: "café" becomes "cafe". Letters with no decomposition, such as "ø", are kept.
    String normalize = Normalizer.normalize(charSequence, Normalizer.Form.NFD);

    Regex pattern = diacriticsPattern;
    Intrinsics.checkNotNull(normalize);
    return pattern.replace(normalize, "");
  }
}
