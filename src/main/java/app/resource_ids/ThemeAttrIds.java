/*
 * Forty-eight static int values with no value repeated: twenty-two uppercase names declared first,
 * then twenty-six lowercase ones. Every uppercase value lies above every lowercase one, and within
 * each group values ascend in declaration order. The fields are static and non-final, so they are
 * shared process-wide, can be reassigned at runtime and are not compile-time constants.
 */
package app.resource_ids;

public abstract class ThemeAttrIds {
    /**
     * themeAttr_A at 2130903853 sits four above themeAttr_z at 2130903849, the top of the
     * lowercase group. Uppercase values then climb to 2130904230 at themeAttr_V.
     */
    public static int themeAttr_A = 2130903853;

    public static int themeAttr_B = 2130903855;

    public static int themeAttr_C = 2130903857;

    public static int themeAttr_D = 2130903858;

    public static int themeAttr_E = 2130903859;

    public static int themeAttr_F = 2130903864;

    public static int themeAttr_G = 2130903865;

    public static int themeAttr_H = 2130903867;

    public static int themeAttr_I = 2130903870;

    public static int themeAttr_J = 2130903895;

    public static int themeAttr_K = 2130903898;

    public static int themeAttr_L = 2130903958;

    public static int themeAttr_M = 2130904029;

    public static int themeAttr_N = 2130904055;

    public static int themeAttr_O = 2130904056;

    public static int themeAttr_P = 2130904110;

    public static int themeAttr_Q = 2130904124;

    public static int themeAttr_R = 2130904142;

    public static int themeAttr_S = 2130904155;

    public static int themeAttr_T = 2130904172;

    public static int themeAttr_U = 2130904183;

    public static int themeAttr_V = 2130904230;

    /**
     * Lowercase values run from 2130903105 to 2130903849. themeAttr_n through themeAttr_q are
     * nearly consecutive at 2130903457, 2130903459, 2130903460 and 2130903461.
     */
    public static int themeAttr_a = 2130903105;

    public static int themeAttr_b = 2130903130;

    public static int themeAttr_c = 2130903168;

    public static int themeAttr_d = 2130903222;

    public static int themeAttr_e = 2130903252;

    public static int themeAttr_f = 2130903256;

    public static int themeAttr_g = 2130903292;

    public static int themeAttr_h = 2130903293;

    public static int themeAttr_i = 2130903295;

    public static int themeAttr_j = 2130903311;

    public static int themeAttr_k = 2130903320;

    public static int themeAttr_l = 2130903327;

    public static int themeAttr_m = 2130903334;

    public static int themeAttr_n = 2130903457;

    public static int themeAttr_o = 2130903459;

    public static int themeAttr_p = 2130903460;

    public static int themeAttr_q = 2130903461;

    public static int themeAttr_r = 2130903625;

    public static int themeAttr_s = 2130903626;

    public static int themeAttr_t = 2130903746;

    public static int themeAttr_u = 2130903777;

    public static int themeAttr_v = 2130903778;

    public static int themeAttr_w = 2130903791;

    public static int themeAttr_x = 2130903799;

    public static int themeAttr_y = 2130903813;

    public static int themeAttr_z = 2130903849;
}
