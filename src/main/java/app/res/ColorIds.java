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

  /**
   * The names the code reads, each set to the number it stands for (res/values/public.xml gives
   * the resource that number). Names that share a number name the same resource.
   */
  public static int colorOnPrimary = color7f050072;
  public static int colorPrimary = color7f050073;
  public static int colorStatusBar = color7f050076;
  public static int colorSurface = color7f05007b;
  public static int fastScrollDragging = color7f05030a;
  public static int fastScrollNormal = color7f05030d;
  public static int searchHighlight = color7f050318;
  public static int selectedIcon = color7f05031f;
  public static int starSelected = color7f05031f;
  public static int starUnselected = color7f050327;
  public static int unselectedIcon = color7f05032a;
}
