/*
 * Holds three consecutive public, non-final static int identifiers that any code may reassign.
 */
package app.resids;

public abstract class TripleResourceIds {

  public static int firstId = 2131099825;

  public static int secondId = 2131099826;

  public static int thirdId = 2131099827;

}
