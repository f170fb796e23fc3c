/*
 * Parses a PDF numeric token into a COSInteger, COSFloat or LegacyCOSFloat, and declares the
 * number views its subclasses provide. Single characters are handled first, a '.' or 'e' anywhere
 * picks the float path, and integer text too large for a long is clamped to the limit of its sign.
 */
package pdf.cos;

import pdf.util.Log;

public abstract class COSNumber {
  public abstract float floatValue();

  public abstract int intValue();

  public abstract long longValue();

  public static COSNumber parse(String s) {
    COSNumber number;
    COSNumber fallback;

    try {
      if (s.length() == 1) {
        char c = s.charAt(0);
        long value = 0;

        if (!('0' <= c && c <= '9')) {
          // A lone sign or decimal point is read as zero rather than rejected.
          if (c == '-' || c == '.') {
            value = 0;

          } else {
            throw new Exception("Not a number: " + s);
          }
        } else {
          value = c - '0';
        }

        number = COSInteger.valueOf(value);
      } else {
        // Only lowercase 'e' counts, so "1E5" takes the integer path and is then rejected as not a
        // number.
        if (isFloatString(s)) {
          try {
            number = new COSFloat(Float.parseFloat(s));
          } catch (NumberFormatException e) {
            Log.warn("Using legacy COSFloat");
            fallback = new LegacyCOSFloat(s);
            return fallback;
          }
        } else {
          try {
            if (s.charAt(0) == '+') {
              return COSInteger.valueOf(Long.parseLong(s.substring(1)));
            }

            return COSInteger.valueOf(Long.parseLong(s));
          } catch (NumberFormatException e) {
            String digits;
            if (!s.startsWith("+") && !s.startsWith("-")) {
              digits = s;
            } else {
              digits = s.substring(1);
            }

            // Only an all-digit body reaches clamping; e.g. "-99999999999999999999" gives MIN,
            // while "12a" throws.
            if (!digits.matches("\\d*")) {
              throw new Exception("Not a number: " + s);
            }

            // Too large for a long: clamp to the limit of the sign
            fallback = s.startsWith("-") ? COSInteger.MIN : COSInteger.MAX;

            return fallback;
          }
        }
        return number;
      }
    } catch (Throwable thrown) {
      // Passes the checked Exception on unchanged through rethrow, so callers still receive it
      // even though parse declares no throws clause.
      throw rethrow(thrown);
    }


    return number;
  }

  private static boolean isFloatString(String s) {
    int length = s.length();

    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      if (c != '.') {
        if (c != 'e') {
          continue;
        }
      }

      return true;
    }

    return false;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
