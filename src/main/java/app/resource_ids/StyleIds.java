/*
 * Twenty-eight static int values with no value repeated; the two uppercase names, though declared
 * first, hold the largest values.
 */
package app.resource_ids;

public abstract class StyleIds {
    /**
     * style_A (2131820768) and style_B (2131820798) both lie above style_z at 2131820734, the top
     * of the lowercase run.
     */
    public static int style_A = 2131820768;

    public static int style_B = 2131820798;

    public static int style_a = 2131820580;

    public static int style_b = 2131820592;

    public static int style_c = 2131820593;

    public static int style_d = 2131820594;

    public static int style_e = 2131820595;

    public static int style_f = 2131820622;

    public static int style_g = 2131820623;

    public static int style_h = 2131820643;

    public static int style_i = 2131820645;

    public static int style_j = 2131820683;

    /**
     * style_k through style_p form a consecutive run, 2131820692 to 2131820697, and style_v
     * through style_z another, 2131820730 to 2131820734.
     */
    public static int style_k = 2131820692;

    public static int style_l = 2131820693;

    public static int style_m = 2131820694;

    public static int style_n = 2131820695;

    public static int style_o = 2131820696;

    public static int style_p = 2131820697;

    public static int style_q = 2131820708;

    public static int style_r = 2131820709;

    public static int style_s = 2131820714;

    public static int style_t = 2131820715;

    public static int style_u = 2131820723;

    public static int style_v = 2131820730;

    public static int style_w = 2131820731;

    public static int style_x = 2131820732;

    public static int style_y = 2131820733;

    public static int style_z = 2131820734;
}
