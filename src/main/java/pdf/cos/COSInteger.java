package pdf.cos;

public final class COSInteger extends COSNumber {
  /**
   * These hold the Long extremes, which parse returns when an integer string overflows a long.
   */
  static final COSInteger MIN;
  static final COSInteger MAX;

  private final long value;

  @Override
  public float floatValue() {
    return value;
  }

  /**
   * Keeps only the low 32 bits of the long value.
   */
  @Override
  public int intValue() {
    return (int) value;
  }

  @Override
  public long longValue() {
    return value;
  }

  @Override
  public String toString() {
    return "COSInt{" + value + "}";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof COSInteger && ((COSInteger) o).value == value;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(value);
  }

  private COSInteger(long l) {
    super();

    value = l;
  }

  /**
   * The index is value + 100, so -100 maps to 0 and 256 maps to 356, which gives 357 slots. Slots
   * are filled on first use.
   */
  private static final COSInteger[] cache = new COSInteger[357];

  // Values from -100 to 256 are cached
  public static COSInteger valueOf(long l) {
    if (-100L <= l && l <= 256L) {
      int i = (int) l + 100;

      if (cache[i] == null) {
        cache[i] = new COSInteger(l);
      }

      return cache[i];
    }

    return new COSInteger(l);
  }

  static {
    MAX = new COSInteger(0x7FFFFFFFFFFFFFFFL);
    MIN = new COSInteger(0x8000000000000000L);
  }
}
