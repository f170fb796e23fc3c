/*
 * Gives readable names to the view numbers that layouts are searched for. Numbered fields hold raw
 * resource numbers, and named fields copy those numbers when the class initializes. Three
 * navigation names instead copy their values from the generated R.id class. Several names share
 * one number and so resolve to the same view. Every field is a non-final static int, so none can
 * be a switch case label, and reassigning a numbered field after initialization does not reach the
 * named copies.
 */
package app.res;

/**
 * Abstract with only static members, so it is read as ViewIds.name and never instantiated.
 */
public abstract class ViewIds {
  /**
   * 2131230771 is 0x7f080033, the suffix in the name. Every numbered field here begins with
   * 0x7f08, whose base is 2131230720, so each value is that base plus its last four hex digits.
   */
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
   * This run is declared below view7f080234, out of numeric order. The order among numbered fields
   * does not matter, as long as each stays above the named field that reads it.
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

  /**
   * The names the code reads, each set to the number it stands for (res/values/public.xml gives
   * the resource that number). Names that share a number name the same resource.
   */
  public static int actionIcon = view7f080033;
  /**
   * Reading any field first triggers class initialization once, and that runs every initializer in
   * this class in textual order.
   */
  public static int bottomPanel = view7f080046;
  /**
   * Shares its number with bottomPanel, so findViewById with either name returns the same view.
   */
  public static int tabsPanel = view7f080046;
  public static int buttonRow = view7f08004a;
  public static int cardView = view7f080054;
  public static int confirmButton = view7f080056;
  public static int contentFrame = view7f08005d;
  /**
   * Same number as contentFrame, so both names point at one view.
   */
  public static int fragmentContainer = view7f08005d;
  public static int contentLayout = view7f080063;
  public static int dateText = view7f080065;
  public static int divider = view7f080071;
  public static int drawerLayout = view7f080092;
  public static int footerPanel = view7f08009a;
  /**
   * Same number as footerPanel.
   */
  public static int tabsFooter = view7f08009a;
  public static int footerRow = view7f08009c;
  public static int frameContainer = view7f0800b8;
  public static int iconImage = view7f0800c7;
  public static int inputField = view7f0800ce;
  public static int itemButton = view7f0800cf;
  public static int itemIcon = view7f0800d0;
  public static int itemIconExtra = view7f0800d1;
  public static int itemImage = view7f0800df;
  public static int itemTitle = view7f0800e7;
  public static int leftIcon = view7f0800f4;
  public static int listButton = view7f0800f5;
  public static int listIcon = view7f0800f6;
  public static int mainText = view7f0800f7;
  public static int navigationView = view7f0800f8;
  public static int pageIcon = view7f0800f9;
  public static int pageImage = view7f0800fa;
  public static int pageInfo = view7f0800fb;
  public static int pageList = view7f0800fc;
  public static int pageSubtitle = view7f0800fd;
  public static int pageText = view7f0800fe;
  public static int pageTitle = view7f0800ff;
  public static int panelButton = view7f080100;
  public static int panelImage = view7f080101;
  public static int panelTitle = view7f080102;
  public static int progressIndicator = view7f080103;
  public static int progressText = view7f080104;
  /**
   * Names from leftIcon to recyclerView read 0x7f0800f4 to 0x7f080105 in unbroken order, one
   * number each.
   */
  public static int recyclerView = view7f080105;
  public static int rightIcon = view7f08010b;
  public static int searchInput = view7f080121;
  public static int shadowView = view7f080122;
  public static int statusText = view7f080125;
  public static int subText = view7f080126;
  public static int tabLayout = view7f080163;
  public static int tabsIcon = view7f080164;
  public static int tabsIconExtra = view7f080165;
  public static int tabsImage = view7f080166;
  public static int tabsTitle = view7f080173;
  public static int toolIconFifth = view7f080174;
  /**
   * By number, toolIconFifth (0x174) comes first, then First, Fourth, Second and Third (0x194 to
   * 0x197), so the order of the names does not follow the order of the ids.
   */
  public static int toolIconFirst = view7f080194;
  public static int toolIconFourth = view7f080195;
  public static int toolIconSecond = view7f080196;
  public static int toolIconThird = view7f080197;
  public static int toolbar = view7f080198;
  public static int topPanel = view7f08019e;
  public static int viewD0 = view7f0801a8;
  public static int viewK = view7f0801ac;
  public static int viewL = view7f0801c7;
  public static int viewM0 = view7f0801c8;
  public static int viewN = view7f0801ec;
  public static int viewO = view7f0801f7;
  public static int viewP = view7f0801fa;
  public static int viewPager = view7f0801fb;
  public static int viewUpperJ = view7f080219;
  public static int viewUpperK = view7f08021b;
  public static int viewUpperM = view7f08021f;
  /**
   * This is the last name backed by a literal. Every named field above copies a numbered field
   * that is declared earlier in this class.
   */
  public static int viewUpperZ = view7f080234;

  /**
   * The drawer menu's items, which have no number in this table: aapt gives them theirs.
   */
  public static int navHome = com.evsavik.R.id.nav_home;
  /**
   * Like navHome, this takes its value from R.id when ViewIds initializes, so it matches the
   * number the build gave the menu item rather than one written here.
   */
  public static int navPremium = com.evsavik.R.id.nav_premium;
  /**
   * The three nav names are the only fields in this class whose values do not appear as literals
   * in it.
   */
  public static int navTrial = com.evsavik.R.id.nav_trial;
}
