/*
 * Eleven static int values, strictly ascending from integer_a to integer_k, so no two share a
 * value.
 */
package app.resource_ids;

public abstract class IntegerIds {
    public static int integer_a = 2131165346;

    public static int integer_b = 2131165388;

    public static int integer_c = 2131165401;

    public static int integer_d = 2131165403;

    /**
     * integer_e, integer_f and integer_g form a consecutive run: 2131165411, 2131165412,
     * 2131165413.
     */
    public static int integer_e = 2131165411;

    public static int integer_f = 2131165412;

    public static int integer_g = 2131165413;

    public static int integer_h = 2131165422;

    public static int integer_i = 2131165423;

    public static int integer_j = 2131165425;

    public static int integer_k = 2131165447;
}
