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
}
