package app.res;

/**
 * The value is the name's hex suffix read as an int: 0x7f090009 = 2131296265.
 */
public abstract class IntegerIds {
  public static int integer7f090009 = 2131296265;
}
