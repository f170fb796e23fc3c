package app.res;

/**
 * Each value is its name's hex suffix as an int, e.g. 0x7f080033 = 2131230771. Every field shares
 * package 0x7f and type 0x08 and differs only in the low 16-bit entry index. The fields are static
 * but not final, so they are not compile-time constants: they cannot be switch case labels, and
 * any code can reassign them.
 */
public abstract class ViewIds {
  public static int view7f080033 = 2131230771;

  public static int view7f080046 = 2131230790;

  public static int view7f08004a = 2131230794;

  public static int view7f080054 = 2131230804;

  public static int view7f080056 = 2131230806;

  public static int view7f08005d = 2131230813;

  public static int view7f080063 = 2131230819;

  public static int view7f080065 = 2131230821;

  public static int view7f080071 = 2131230833;

  public static int view7f080092 = 2131230866;

  public static int view7f08009a = 2131230874;

  public static int view7f08009c = 2131230876;

  public static int view7f0800b8 = 2131230904;

  public static int view7f0800c7 = 2131230919;

  public static int view7f0800ce = 2131230926;

  public static int view7f0800cf = 2131230927;

  public static int view7f0800d0 = 2131230928;

  public static int view7f0800d1 = 2131230929;

  public static int view7f0800df = 2131230943;

  public static int view7f0800e7 = 2131230951;

  public static int view7f0800f4 = 2131230964;

  public static int view7f0800f5 = 2131230965;

  public static int view7f0800f6 = 2131230966;

  public static int view7f0800f7 = 2131230967;

  public static int view7f0800f8 = 2131230968;

  public static int view7f0800f9 = 2131230969;

  public static int view7f080197 = 2131231127;

  public static int view7f080198 = 2131231128;

  public static int view7f08019e = 2131231134;

  public static int view7f0801a8 = 2131231144;

  public static int view7f0801ac = 2131231148;

  public static int view7f0801c7 = 2131231175;

  public static int view7f0801c8 = 2131231176;

  public static int view7f0801ec = 2131231212;

  public static int view7f0801f7 = 2131231223;

  public static int view7f0801fa = 2131231226;

  public static int view7f0801fb = 2131231227;

  public static int view7f080219 = 2131231257;

  public static int view7f08021b = 2131231259;

  public static int view7f08021f = 2131231263;

  public static int view7f080234 = 2131231284;

  /**
   * Declaration order does not follow id order and has no effect; each value stands on its own.
   */
  public static int view7f0800fa = 2131230970;

  public static int view7f0800fb = 2131230971;

  public static int view7f0800fc = 2131230972;

  public static int view7f0800fd = 2131230973;

  public static int view7f0800fe = 2131230974;

  public static int view7f0800ff = 2131230975;

  public static int view7f080100 = 2131230976;

  public static int view7f080101 = 2131230977;

  public static int view7f080102 = 2131230978;

  public static int view7f080103 = 2131230979;

  public static int view7f080104 = 2131230980;

  public static int view7f080105 = 2131230981;

  public static int view7f08010b = 2131230987;

  public static int view7f080121 = 2131231009;

  public static int view7f080122 = 2131231010;

  public static int view7f080125 = 2131231013;

  public static int view7f080126 = 2131231014;

  public static int view7f080163 = 2131231075;

  public static int view7f080164 = 2131231076;

  public static int view7f080165 = 2131231077;

  public static int view7f080166 = 2131231078;

  public static int view7f080173 = 2131231091;

  public static int view7f080174 = 2131231092;

  public static int view7f080194 = 2131231124;

  public static int view7f080195 = 2131231125;

  public static int view7f080196 = 2131231126;
}
