/*
 * Twenty-five static int values, strictly ascending from textAppearance_a at 2131886442 to
 * textAppearance_y at 2131887204, a span of 762, so no two share a value. Being static and
 * non-final, they are shared process-wide and are not compile-time constants.
 */
package app.resource_ids;

public abstract class TextAppearanceIds {
    public static int textAppearance_a = 2131886442;

    public static int textAppearance_b = 2131886488;

    public static int textAppearance_c = 2131886547;

    public static int textAppearance_d = 2131886584;

    /**
     * The step from textAppearance_d (2131886584) to textAppearance_e (2131886836) is 252, the
     * widest gap in this table.
     */
    public static int textAppearance_e = 2131886836;

    public static int textAppearance_f = 2131886903;

    public static int textAppearance_g = 2131886906;

    public static int textAppearance_h = 2131886907;

    public static int textAppearance_i = 2131886909;

    public static int textAppearance_j = 2131886910;

    public static int textAppearance_k = 2131886911;

    public static int textAppearance_l = 2131887053;

    public static int textAppearance_m = 2131887095;

    public static int textAppearance_n = 2131887096;

    public static int textAppearance_o = 2131887104;

    public static int textAppearance_p = 2131887118;

    public static int textAppearance_q = 2131887123;

    public static int textAppearance_r = 2131887128;

    public static int textAppearance_s = 2131887129;

    /**
     * textAppearance_t, textAppearance_u and textAppearance_v form a consecutive run, 2131887135
     * to 2131887137.
     */
    public static int textAppearance_t = 2131887135;

    public static int textAppearance_u = 2131887136;

    public static int textAppearance_v = 2131887137;

    public static int textAppearance_w = 2131887172;

    public static int textAppearance_x = 2131887196;

    public static int textAppearance_y = 2131887204;
}
