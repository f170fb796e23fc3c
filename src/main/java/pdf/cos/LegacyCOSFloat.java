package pdf.cos;

/**
 * A real written in a malformed way that some producers use, such as "0.-5" or "--1": any minus
 * sign makes it negative, further signs and decimal points are dropped, and what is left that is
 * not a number reads as 0.
 */
public final class LegacyCOSFloat extends COSNumber {
  private final float value;

  public LegacyCOSFloat(String s) {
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
    value = s.indexOf('-') >= 0 ? -f : f;
  }

  @Override
  public float floatValue() {
    return value;
  }

  @Override
  public int intValue() {
    return (int) value;
  }

  @Override
  public long longValue() {
    return (long) value;
  }

  @Override
  public String toString() {
    return "LegacyCOSFloat{" + value + "}";
  }
}
