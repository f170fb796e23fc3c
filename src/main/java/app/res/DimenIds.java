/*
 * Holds two resource numbers, each as a non-final static int.
 */
package app.res;

public abstract class DimenIds {
  public static int dimen7f060092 = 2131099794;

  public static int dimen7f06009a = 2131099802;
}
