package app.res;

/**
 * Each value equals its name's hex suffix, e.g. 0x7f0b007d = 2131427453. The fields are not final,
 * so they are read at run time rather than inlined by the compiler.
 */
public abstract class LayoutIds {
  public static int layout7f0b001c = 2131427356;

  public static int layout7f0b001d = 2131427357;

  public static int layout7f0b001e = 2131427358;

  public static int layout7f0b0032 = 2131427378;

  public static int layout7f0b0033 = 2131427379;

  public static int layout7f0b0034 = 2131427380;

  public static int layout7f0b0035 = 2131427381;

  public static int layout7f0b0036 = 2131427382;

  public static int layout7f0b003b = 2131427387;

  public static int layout7f0b003c = 2131427388;

  public static int layout7f0b003d = 2131427389;

  public static int layout7f0b007d = 2131427453;

  /**
   * The names the code reads, each set to the number it stands for (res/values/public.xml gives
   * the resource that number). Names that share a number name the same resource.
   */
  public static int navDrawer = layout7f0b001c;
  public static int pdfPage = layout7f0b001d;
  public static int progress = layout7f0b001e;
  public static int dialogInput = layout7f0b0032;
  public static int toolsPanel = layout7f0b0033;
  public static int recycler = layout7f0b0034;
  public static int tabsPager = layout7f0b0035;
  public static int listItem = layout7f0b0036;
  public static int layoutI = layout7f0b003b;
  public static int layoutJ = layout7f0b003c;
  public static int layoutK = layout7f0b003d;
  public static int layoutL = layout7f0b007d;
}
