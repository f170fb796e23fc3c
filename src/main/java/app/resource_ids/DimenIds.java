/*
 * Six static int values in strictly ascending order; being non-final, they are not compile-time
 * constants.
 */
package app.resource_ids;

public abstract class DimenIds {
    public static int dimen_a = 2131034207;

    public static int dimen_b = 2131034833;

    public static int dimen_c = 2131034858;

    public static int dimen_d = 2131034885;

    public static int dimen_e = 2131034886;

    public static int dimen_f = 2131034889;
}
