package app.res;

/**
 * All ids share package 0x7f and type 0x07; for example, 0x7f0700c5 = 2131165381.
 */
public abstract class DrawableIds {
  public static int drawable7f07007c = 2131165308;

  public static int drawable7f0700a6 = 2131165350;

  public static int drawable7f0700a9 = 2131165353;

  public static int drawable7f0700b4 = 2131165364;

  public static int drawable7f0700b6 = 2131165366;

  public static int drawable7f0700b8 = 2131165368;

  public static int drawable7f0700b9 = 2131165369;

  public static int drawable7f0700c3 = 2131165379;

  public static int drawable7f0700c5 = 2131165381;

  /**
   * The names the code reads, each set to the number it stands for (res/values/public.xml gives
   * the resource that number). Names that share a number name the same resource.
   */
  public static int dialogBackground = drawable7f07007c;
  public static int emptyList = drawable7f0700a6;
  public static int iconAllFiles = drawable7f0700a9;
  public static int iconBack = drawable7f0700b4;
  public static int iconMenu = drawable7f0700b6;
  public static int iconRecentFiles = drawable7f0700b8;
  public static int noAccess = drawable7f0700b9;
  public static int placeholder = drawable7f0700c3;
  public static int thumbnailFallback = drawable7f0700c5;
}
