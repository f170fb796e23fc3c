/*
 * Immutable float-backed PDF number; the int and long views truncate toward zero, e.g. 2.9f gives
 * 2 and -2.9f gives -2.
 */
package pdf.cos;

public class COSFloat extends COSNumber {
  private final float value;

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
    return "COSFloat{" + value + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof COSFloat) {
      // Compares bit patterns, so NaN equals NaN and 0.0f differs from -0.0f.
      return Float.floatToIntBits(((COSFloat) o).value) == Float.floatToIntBits(value);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return Float.hashCode(value);
  }

  public COSFloat(float f) {
    super();

    value = f;
  }
}
