/*
 * Immutable boolean value with exactly two shared instances, TRUE and FALSE. Callers obtain them
 * only through the static getters or the Companion, which delegates to those getters, so instances
 * can be compared by identity.
 */
package pdf.cos;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class COSBoolean {
  private final boolean value;
  public static final Companion COMPANION = new Companion(null);

  private static final COSBoolean TRUE = new COSBoolean(true);
  private static final COSBoolean FALSE = new COSBoolean(false);

  /**
   * Private, so no instances beyond the two constants can exist.
   */
  private COSBoolean(boolean b) {
    super();

    value = b;
  }

  public final boolean getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  public static final class Companion {
    private Companion() {
      super();
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }

    public final COSBoolean getFalse() {
      return COSBoolean.getFalse();
    }

    public final COSBoolean getTrue() {
      return COSBoolean.getTrue();
    }
  }

  public static final COSBoolean getFalse() {
    return FALSE;
  }

  public static final COSBoolean getTrue() {
    return TRUE;
  }
}
