/*
 * Holds one public, non-final static int identifier that any code may reassign.
 */
package app.resids;

public abstract class SingleResourceIds {
  public static int id = 2130903967;
}
