/*
 * Sixty-four static int values, no two equal. Declaration order is alphabetical by name: uppercase
 * first, then each lowercase name followed by its 0-suffixed twin. Numeric order differs: the
 * lowercase single letters come lowest, then the uppercase letters, then the 0-suffixed names. So
 * a value cannot be inferred from its neighbours in the source.
 */
package app.resource_ids;

public abstract class StringIds {
    /**
     * string_A through string_J form a consecutive run, 2131100248 to 2131100257. string_A sits
     * just above string_z at 2131100240.
     */
    public static int string_A = 2131100248;

    public static int string_B = 2131100249;

    public static int string_C = 2131100250;

    public static int string_D = 2131100251;

    public static int string_E = 2131100252;

    public static int string_F = 2131100253;

    public static int string_G = 2131100254;

    public static int string_H = 2131100255;

    public static int string_I = 2131100256;

    public static int string_J = 2131100257;

    public static int string_K = 2131100261;

    public static int string_L = 2131100262;

    public static int string_M = 2131100268;

    public static int string_N = 2131100269;

    public static int string_O = 2131100271;

    public static int string_P = 2131100309;

    public static int string_Q = 2131100310;

    public static int string_R = 2131100312;

    public static int string_S = 2131100316;

    public static int string_T = 2131100317;

    public static int string_U = 2131100318;

    public static int string_V = 2131100330;

    public static int string_W = 2131100331;

    public static int string_X = 2131100332;

    public static int string_Y = 2131100333;

    public static int string_Z = 2131100334;

    /**
     * Single-letter lowercase names ascend from 2131099759 (string_a) to 2131100240 (string_z).
     * There is a wide jump from string_t at 2131099923 to string_u at 2131100014.
     */
    public static int string_a = 2131099759;

    /**
     * The 0-suffixed names ascend from 2131100356 (string_a0) to 2131100450 (string_l0), all above
     * string_Z at 2131100334. string_i0 through string_l0 are consecutive.
     */
    public static int string_a0 = 2131100356;

    public static int string_b = 2131099769;

    public static int string_b0 = 2131100358;

    public static int string_c = 2131099775;

    public static int string_c0 = 2131100387;

    public static int string_d = 2131099784;

    public static int string_d0 = 2131100407;

    public static int string_e = 2131099785;

    public static int string_e0 = 2131100412;

    public static int string_f = 2131099788;

    public static int string_f0 = 2131100418;

    public static int string_g = 2131099790;

    public static int string_g0 = 2131100421;

    public static int string_h = 2131099791;

    public static int string_h0 = 2131100434;

    public static int string_i = 2131099853;

    public static int string_i0 = 2131100447;

    public static int string_j = 2131099854;

    public static int string_j0 = 2131100448;

    public static int string_k = 2131099857;

    public static int string_k0 = 2131100449;

    public static int string_l = 2131099858;

    public static int string_l0 = 2131100450;

    public static int string_m = 2131099859;

    public static int string_n = 2131099862;

    public static int string_o = 2131099866;

    public static int string_p = 2131099868;

    public static int string_q = 2131099918;

    public static int string_r = 2131099920;

    public static int string_s = 2131099922;

    public static int string_t = 2131099923;

    public static int string_u = 2131100014;

    public static int string_v = 2131100127;

    public static int string_w = 2131100232;

    public static int string_x = 2131100233;

    public static int string_y = 2131100234;

    public static int string_z = 2131100240;
}
