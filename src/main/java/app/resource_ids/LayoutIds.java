/*
 * Twenty-five static int values, strictly ascending from layout_a at 2131427367 to layout_y at
 * 2131427432, so no two share a value. As static non-final fields they can be reassigned at
 * runtime and are not compile-time constants.
 */
package app.resource_ids;

public abstract class LayoutIds {
    public static int layout_a = 2131427367;

    public static int layout_b = 2131427368;

    public static int layout_c = 2131427370;

    public static int layout_d = 2131427371;

    public static int layout_e = 2131427372;

    public static int layout_f = 2131427373;

    public static int layout_g = 2131427374;

    public static int layout_h = 2131427375;

    public static int layout_i = 2131427376;

    public static int layout_j = 2131427377;

    /**
     * The step from layout_j (2131427377) to layout_k (2131427401) is 24, the widest gap in this
     * table.
     */
    public static int layout_k = 2131427401;

    public static int layout_l = 2131427402;

    public static int layout_m = 2131427403;

    public static int layout_n = 2131427405;

    public static int layout_o = 2131427406;

    public static int layout_p = 2131427407;

    public static int layout_q = 2131427416;

    public static int layout_r = 2131427417;

    public static int layout_s = 2131427418;

    public static int layout_t = 2131427420;

    public static int layout_u = 2131427422;

    public static int layout_v = 2131427425;

    public static int layout_w = 2131427426;

    public static int layout_x = 2131427431;

    public static int layout_y = 2131427432;
}
