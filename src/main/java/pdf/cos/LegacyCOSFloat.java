/*
 * Parses a malformed numeric token by keeping its digits and its first decimal point, then
 * negating the result if a minus sign appears anywhere, and passes the value to COSFloat.
 */
package pdf.cos;

/**
 * A real written in a malformed way that some producers use, such as "0.-5" or "--1": any minus
 * sign makes it negative, further signs and decimal points are dropped, and what is left that is
 * not a number reads as 0.
 */
public final class LegacyCOSFloat extends COSFloat {

  public LegacyCOSFloat(String s) {
    super(legacyValue(s));
  }

  private static float legacyValue(String s) {
    StringBuilder digits = new StringBuilder();
    boolean point = false;
    for (char c : s.toCharArray()) {
      if (c >= '0' && c <= '9') {
        digits.append(c);
      } else if (c == '.' && !point) {
        point = true;
        digits.append(c);
      }
    }
    float f;
    try {
      f = Float.parseFloat(digits.toString());
    } catch (NumberFormatException e) {
      f = 0f;
    }
    // For example, "--1" keeps "1" and contains a minus, giving -1; "0.-5" keeps "0.5", giving
    // -0.5.
    return s.indexOf('-') >= 0 ? -f : f;
  }

  @Override
  public String toString() {
    return "LegacyCOSFloat{" + floatValue() + "}";
  }
}
