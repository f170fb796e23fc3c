package app.res;

/**
 * Each value is the field name's hex suffix read as an int: 0x7f050072 = 2131034226. Keep the two
 * matching.
 */
public abstract class ColorIds {
  public static int color7f050072 = 2131034226;

  public static int color7f050073 = 2131034227;

  public static int color7f050076 = 2131034230;

  public static int color7f05007b = 2131034235;

  public static int color7f05030a = 2131034890;

  public static int color7f05030d = 2131034893;

  public static int color7f050318 = 2131034904;

  public static int color7f05031f = 2131034911;

  public static int color7f050327 = 2131034919;

  public static int color7f05032a = 2131034922;
}
