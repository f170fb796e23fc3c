/*
 * Maps readable names to resource numbers: the numbered fields hold the raw values, and the named
 * fields copy them once, when the class initializes. No field is final, so none is a compile-time
 * constant and none can serve as a switch case label.
 */
package app.res;

/**
 * Abstract and holding only static fields, so it is read through the class name and never
 * instantiated.
 */
public abstract class StringIds {
  /**
   * Each value is the hex suffix of its name in decimal. For example, 2131820571 is 0x7f11001b,
   * and every numbered field here starts with 0x7f11.
   */
  public static int string7f11001b = 2131820571;

  public static int string7f11001c = 2131820572;

  public static int string7f11001d = 2131820573;

  public static int string7f110027 = 2131820583;

  public static int string7f110049 = 2131820617;

  public static int string7f11004c = 2131820620;

  public static int string7f110052 = 2131820626;

  public static int string7f110056 = 2131820630;

  public static int string7f110057 = 2131820631;

  public static int string7f110058 = 2131820632;

  public static int string7f11005e = 2131820638;

  public static int string7f110062 = 2131820642;

  public static int string7f110064 = 2131820644;

  public static int string7f1100cc = 2131820748;

  public static int string7f1100cd = 2131820749;

  public static int string7f1100cf = 2131820751;

  public static int string7f1100d1 = 2131820753;

  public static int string7f1100d5 = 2131820757;

  public static int string7f1100e7 = 2131820775;

  public static int string7f1100eb = 2131820779;

  public static int string7f1100ed = 2131820781;

  public static int string7f1100ee = 2131820782;

  public static int string7f1100fd = 2131820797;

  public static int string7f110108 = 2131820808;

  /**
   * The names the code reads, each set to the number it stands for (res/values/public.xml gives
   * the resource that number). Names that share a number name the same resource.
   */
  public static int bannerAdUnitId = string7f11001b;
  /**
   * Named fields must stay below the numbered fields they read, because a simple-name forward
   * reference in a static initializer does not compile.
   */
  public static int consentLoadFailed = string7f11001c;
  public static int dot = string7f11001d;
  public static int drawerClose = string7f110027;
  public static int drawerOpen = string7f110049;
  public static int emptyAllFiles = string7f11004c;
  public static int emptyRecentFiles = string7f110052;
  public static int feedback = string7f110056;
  public static int fileCountPlural = string7f110057;
  /**
   * Assigning a new value to a numbered field after class initialization leaves the named copy
   * unchanged, since the copy was taken only once.
   */
  public static int fileCountSingle = string7f110058;
  public static int fileDetails = string7f11005e;
  public static int loading = string7f110062;
  public static int noAccessMessage = string7f110064;
  public static int rate = string7f1100cc;
  public static int tabAll = string7f1100cd;
  public static int tabRecent = string7f1100cf;
  public static int titleAllFiles = string7f1100d1;
  public static int titleRecentFiles = string7f1100d5;
}
