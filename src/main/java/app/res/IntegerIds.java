package app.res;

/**
 * The value is the name's hex suffix read as an int: 0x7f090009 = 2131296265.
 */
public abstract class IntegerIds {
  public static int integer7f090009 = 2131296265;

  /**
   * The names the code reads, each set to the number it stands for (res/values/public.xml gives
   * the resource that number). Names that share a number name the same resource.
   */
  public static int gridSpanCount = integer7f090009;
}
