/*
 * Forty-three static int values named drawable_ plus one letter, with no value repeated. The
 * fields are static and non-final, so any code may reassign them and every later reader sees the
 * change. For the same reason they cannot serve as switch case labels.
 */
package app.resource_ids;

public abstract class DrawableIds {
    /**
     * Uppercase names ascend from 2131231056 to 2131231278, continuing exactly one past
     * drawable_z. So although they are declared first, they sort numerically after the whole
     * lowercase group.
     */
    public static int drawable_A = 2131231056;

    public static int drawable_B = 2131231059;

    public static int drawable_C = 2131231066;

    public static int drawable_D = 2131231068;

    public static int drawable_E = 2131231072;

    public static int drawable_F = 2131231184;

    public static int drawable_G = 2131231195;

    public static int drawable_H = 2131231196;

    public static int drawable_I = 2131231248;

    public static int drawable_J = 2131231249;

    public static int drawable_K = 2131231251;

    public static int drawable_L = 2131231252;

    public static int drawable_M = 2131231253;

    public static int drawable_N = 2131231254;

    public static int drawable_O = 2131231255;

    public static int drawable_P = 2131231256;

    public static int drawable_Q = 2131231278;

    /**
     * Lowercase names ascend from 2131230836 to 2131231055 with uneven gaps; drawable_i,
     * drawable_j and drawable_k, for example, take 2131231022, 2131231023 and 2131231024.
     */
    public static int drawable_a = 2131230836;

    public static int drawable_b = 2131230847;

    public static int drawable_c = 2131230849;

    public static int drawable_d = 2131230857;

    public static int drawable_e = 2131230885;

    public static int drawable_f = 2131230886;

    public static int drawable_g = 2131230946;

    public static int drawable_h = 2131230992;

    public static int drawable_i = 2131231022;

    public static int drawable_j = 2131231023;

    public static int drawable_k = 2131231024;

    public static int drawable_l = 2131231027;

    public static int drawable_m = 2131231029;

    public static int drawable_n = 2131231030;

    public static int drawable_o = 2131231032;

    public static int drawable_p = 2131231039;

    public static int drawable_q = 2131231044;

    public static int drawable_r = 2131231046;

    public static int drawable_s = 2131231047;

    public static int drawable_t = 2131231048;

    public static int drawable_u = 2131231049;

    public static int drawable_v = 2131231051;

    public static int drawable_w = 2131231052;

    public static int drawable_x = 2131231053;

    public static int drawable_y = 2131231054;

    public static int drawable_z = 2131231055;
}
