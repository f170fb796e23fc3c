/*
 * Immutable long-backed PDF integer; valueOf lazily caches instances for -100 through 256 and
 * allocates a new one otherwise, while MIN and MAX are fixed instances used for clamping.
 */
package pdf.cos;

public final class COSInteger extends COSNumber {
  static final COSInteger MIN;
  static final COSInteger MAX;

  private final long value;

  @Override
  public float floatValue() {
    return value;
  }

  @Override
  public int intValue() {
    // The narrowing cast keeps only the low 32 bits, so values outside int range wrap.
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

  private COSInteger(long value) {
    super();

    this.value = value;
  }

  private static final COSInteger[] cache = new COSInteger[357];

  // Values from -100 to 256 are cached
  public static COSInteger valueOf(long value) {
    if (-100L <= value && value <= 256L) {
      // Shifts the range to 0..356 to match the 357-slot cache; e.g. -100 maps to slot 0 and 256
      // to slot 356.
      int index = (int) value + 100;

      if (cache[index] == null) {
        cache[index] = new COSInteger(value);
      }

      return cache[index];
    }

    return new COSInteger(value);
  }

  static {
    MAX = new COSInteger(Long.MAX_VALUE);
    MIN = new COSInteger(Long.MIN_VALUE);
  }
}
