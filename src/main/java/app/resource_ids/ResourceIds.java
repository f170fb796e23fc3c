/*
 * Holds two kinds of shared lookup data as public static fields: integer positions and integer
 * arrays of attribute ids, read directly through the class name. A position constant means
 * something only against the array it was taken from, because the same id sits at different
 * positions in different arrays. For example, 2130903576 is at position 13 in ATTRS_7F04004A but
 * at position 3 in ATTRS_7F04004A_2. None of the fields is final, so each field and each array
 * element is one shared mutable slot that all readers see. Inserting or removing an array entry
 * shifts the position of every entry after it.
 */
package app.resource_ids;

/**
 * Attribute index constants and attribute id arrays. Index constants are named after their
 * value; attribute arrays are named after the hex id of their first entry.
 */
public abstract class ResourceIds {
    /**
     * The first number in each position name is the value, and the second is a running count that
     * keeps fields with equal values apart. So INDEX_6_1, INDEX_6_2 and INDEX_6_3 all hold 6 yet
     * are separate variables. Because none of these fields is final, they are not constant
     * expressions: they are read from this class at run time and cannot serve as case labels in a
     * switch or as annotation values.
     */
    public static int INDEX_6_1 = 6;
    public static int INDEX_18_1 = 18;
    public static int INDEX_6_2 = 6;
    public static int INDEX_14_1 = 14;
    /**
     * A position of 68 reaches the sixty-ninth entry, so it fits only arrays with at least 69
     * entries. Against a shorter one, such as ATTRS_7F04004A with 29 entries, the read throws
     * ArrayIndexOutOfBoundsException rather than returning a default.
     */
    public static int INDEX_68_1 = 68;
    public static int INDEX_7_1 = 7;
    public static int INDEX_19_1 = 19;
    /**
     * With no initializer, this field takes the Java default of 0 when the class is initialized,
     * exactly as if it were written with = 0. Position 0 is the first entry, so it is valid
     * against any non-empty array here but throws on ATTRS_EMPTY and ATTRS_EMPTY_2.
     */
    public static int INDEX_0_1;
    public static int INDEX_0_2;
    public static int INDEX_7_2 = 7;
    public static int INDEX_15_1 = 15;
    public static int INDEX_69_1 = 69;
    public static int INDEX_8_1 = 8;
    public static int INDEX_20_1 = 20;
    public static int INDEX_0_3;
    public static int INDEX_0_4;
    /**
     * Position 1 needs at least two entries. Single-entry arrays such as ATTRS_010100B3,
     * ATTRS_7F040030 or ATTRS_010100C4_6 have only position 0, so reading position 1 from them
     * throws.
     */
    public static int INDEX_1_1 = 1;
    public static int INDEX_8_2 = 8;
    public static int INDEX_16_1 = 16;
    public static int INDEX_70_1 = 70;
    public static int INDEX_9_1 = 9;
    public static int INDEX_21_1 = 21;
    public static int INDEX_1_2 = 1;
    public static int INDEX_1_3 = 1;
    public static int INDEX_2_1 = 2;
    public static int INDEX_0_5;
    public static int INDEX_9_2 = 9;
    public static int INDEX_17_1 = 17;
    public static int INDEX_71_1 = 71;
    public static int INDEX_10_1 = 10;
    /**
     * Declaration order is not sorted by value: INDEX_23_1 comes before INDEX_22_1 further down.
     * No initializer here refers to another field, so the order of static initialization does not
     * change any value.
     */
    public static int INDEX_23_1 = 23;
    public static int INDEX_2_2 = 2;
    public static int INDEX_2_3 = 2;
    public static int INDEX_3_1 = 3;
    public static int INDEX_10_2 = 10;
    public static int INDEX_18_2 = 18;
    public static int INDEX_72_1 = 72;
    public static int INDEX_11_1 = 11;
    public static int INDEX_4_1 = 4;
    public static int INDEX_11_2 = 11;
    public static int INDEX_19_2 = 19;
    /**
     * No position constant in this class exceeds 73. Long arrays such as ATTRS_01010057 with 127
     * entries cover it, but many others are far shorter, so a constant this large is meaningful
     * only against an array with at least 74 entries.
     */
    public static int INDEX_73_1 = 73;
    public static int INDEX_12_1 = 12;
    public static int INDEX_0_6;
    public static int INDEX_5_1 = 5;
    public static int INDEX_12_2 = 12;
    public static int INDEX_20_2 = 20;
    public static int INDEX_13_1 = 13;
    public static int INDEX_1_4 = 1;
    public static int INDEX_6_3 = 6;
    /**
     * Like the other INDEX_0_ fields, this one relies on the default 0. Each such field is a
     * single shared static slot, so a run-time assignment to it would change the value every
     * reader sees.
     */
    public static int INDEX_0_7;
    public static int INDEX_13_2 = 13;
    public static int INDEX_21_2 = 21;
    public static int INDEX_0_8;
    public static int INDEX_14_2 = 14;
    public static int INDEX_7_3 = 7;
    public static int INDEX_1_5 = 1;
    public static int INDEX_1_6 = 1;
    public static int INDEX_14_3 = 14;
    public static int INDEX_22_1 = 22;
    public static int INDEX_1_7 = 1;
    public static int INDEX_15_2 = 15;
    public static int INDEX_0_9;
    public static int INDEX_0_10;
    public static int INDEX_0_11;
    public static int INDEX_8_3 = 8;
    public static int INDEX_2_4 = 2;
    public static int INDEX_2_5 = 2;
    public static int INDEX_15_3 = 15;
    public static int INDEX_23_2 = 23;
    public static int INDEX_2_6 = 2;
    public static int INDEX_16_2 = 16;
    public static int INDEX_1_8 = 1;
    public static int INDEX_1_9 = 1;
    public static int INDEX_9_3 = 9;
    public static int INDEX_3_2 = 3;
    public static int INDEX_3_3 = 3;
    public static int INDEX_16_3 = 16;
    public static int INDEX_24_1 = 24;
    public static int INDEX_17_2 = 17;
    public static int INDEX_2_7 = 2;
    public static int INDEX_2_8 = 2;
    public static int INDEX_4_2 = 4;
    public static int INDEX_4_3 = 4;
    public static int INDEX_17_3 = 17;
    public static int INDEX_25_1 = 25;
    public static int INDEX_18_3 = 18;
    public static int INDEX_0_12;
    public static int INDEX_3_4 = 3;
    public static int INDEX_5_2 = 5;
    public static int INDEX_5_3 = 5;
    public static int INDEX_18_4 = 18;
    public static int INDEX_26_1 = 26;
    public static int INDEX_19_3 = 19;
    /**
     * Counts in the names run past 9 without padding. So INDEX_1_10 follows INDEX_1_9 in meaning
     * but sorts before INDEX_1_2 in a plain text sort, which matters when searching for the next
     * free count.
     */
    public static int INDEX_1_10 = 1;
    public static int INDEX_4_4 = 4;
    public static int INDEX_0_13;
    public static int INDEX_6_4 = 6;
    public static int INDEX_6_5 = 6;
    public static int INDEX_19_4 = 19;
    public static int INDEX_27_1 = 27;
    public static int INDEX_20_3 = 20;
    public static int INDEX_3_5 = 3;
    public static int INDEX_5_4 = 5;
    public static int INDEX_1_11 = 1;
    public static int INDEX_7_4 = 7;
    public static int INDEX_7_5 = 7;
    public static int INDEX_20_4 = 20;
    public static int INDEX_28_1 = 28;
    public static int INDEX_21_3 = 21;
    public static int INDEX_4_5 = 4;
    public static int INDEX_6_6 = 6;
    public static int INDEX_2_9 = 2;
    public static int INDEX_8_4 = 8;
    public static int INDEX_8_5 = 8;
    public static int INDEX_21_4 = 21;
    public static int INDEX_29_1 = 29;
    public static int INDEX_22_2 = 22;
    public static int INDEX_5_5 = 5;
    public static int INDEX_3_6 = 3;
    public static int INDEX_9_4 = 9;
    public static int INDEX_9_5 = 9;
    public static int INDEX_22_3 = 22;
    public static int INDEX_30_1 = 30;
    public static int INDEX_23_3 = 23;
    public static int INDEX_6_7 = 6;
    public static int INDEX_0_14;
    public static int INDEX_4_6 = 4;
    public static int INDEX_10_3 = 10;
    public static int INDEX_23_4 = 23;
    public static int INDEX_31_1 = 31;
    public static int INDEX_24_2 = 24;
    public static int INDEX_7_6 = 7;
    public static int INDEX_1_12 = 1;
    public static int INDEX_6_8 = 6;
    public static int INDEX_11_3 = 11;
    public static int INDEX_24_3 = 24;
    public static int INDEX_32_1 = 32;
    public static int INDEX_25_2 = 25;
    public static int INDEX_8_6 = 8;
    public static int INDEX_2_10 = 2;
    public static int INDEX_7_7 = 7;
    public static int INDEX_12_3 = 12;
    public static int INDEX_2_11 = 2;
    public static int INDEX_25_3 = 25;
    public static int INDEX_33_1 = 33;
    public static int INDEX_26_2 = 26;
    public static int INDEX_9_6 = 9;
    public static int INDEX_3_7 = 3;
    public static int INDEX_8_7 = 8;
    public static int INDEX_13_3 = 13;
    public static int INDEX_3_8 = 3;
    public static int INDEX_26_3 = 26;
    public static int INDEX_34_1 = 34;
    public static int INDEX_10_4 = 10;
    public static int INDEX_4_7 = 4;
    public static int INDEX_9_7 = 9;
    public static int INDEX_14_4 = 14;
    public static int INDEX_4_8 = 4;
    public static int INDEX_35_1 = 35;
    public static int INDEX_1_13 = 1;
    public static int INDEX_11_4 = 11;
    public static int INDEX_5_6 = 5;
    public static int INDEX_10_5 = 10;
    public static int INDEX_15_4 = 15;
    public static int INDEX_5_7 = 5;
    public static int INDEX_0_15;
    public static int INDEX_36_1 = 36;
    public static int INDEX_2_12 = 2;
    public static int INDEX_12_4 = 12;
    public static int INDEX_6_9 = 6;
    public static int INDEX_16_4 = 16;
    public static int INDEX_6_10 = 6;
    public static int INDEX_1_14 = 1;
    public static int INDEX_37_1 = 37;
    public static int INDEX_3_9 = 3;
    public static int INDEX_13_4 = 13;
    public static int INDEX_7_8 = 7;
    public static int INDEX_17_4 = 17;
    public static int INDEX_2_13 = 2;
    public static int INDEX_38_1 = 38;
    public static int INDEX_4_9 = 4;
    public static int INDEX_14_5 = 14;
    public static int INDEX_8_8 = 8;
    public static int INDEX_18_5 = 18;
    public static int INDEX_3_10 = 3;
    public static int INDEX_39_1 = 39;
    public static int INDEX_5_8 = 5;
    public static int INDEX_15_5 = 15;
    public static int INDEX_9_8 = 9;
    public static int INDEX_0_16;
    public static int INDEX_19_5 = 19;
    public static int INDEX_4_10 = 4;
    public static int INDEX_40_1 = 40;
    public static int INDEX_6_11 = 6;
    public static int INDEX_16_5 = 16;
    public static int INDEX_0_17;
    public static int INDEX_10_6 = 10;
    public static int INDEX_1_15 = 1;
    public static int INDEX_20_5 = 20;
    public static int INDEX_0_18;
    public static int INDEX_5_9 = 5;
    public static int INDEX_41_1 = 41;
    public static int INDEX_7_9 = 7;
    public static int INDEX_17_5 = 17;
    public static int INDEX_1_16 = 1;
    public static int INDEX_11_5 = 11;
    public static int INDEX_21_5 = 21;
    public static int INDEX_1_17 = 1;
    public static int INDEX_6_12 = 6;
    public static int INDEX_42_1 = 42;
    public static int INDEX_8_9 = 8;
    public static int INDEX_18_6 = 18;
    public static int INDEX_12_5 = 12;
    public static int INDEX_0_19;
    public static int INDEX_22_4 = 22;
    public static int INDEX_2_14 = 2;
    public static int INDEX_7_10 = 7;
    public static int INDEX_43_1 = 43;
    public static int INDEX_9_9 = 9;
    public static int INDEX_19_6 = 19;
    public static int INDEX_13_5 = 13;
    public static int INDEX_1_18 = 1;
    public static int INDEX_23_5 = 23;
    public static int INDEX_3_11 = 3;
    public static int INDEX_8_10 = 8;
    public static int INDEX_44_1 = 44;
    public static int INDEX_20_6 = 20;
    public static int INDEX_0_20;
    public static int INDEX_14_6 = 14;
    public static int INDEX_24_4 = 24;
    public static int INDEX_4_11 = 4;
    public static int INDEX_9_10 = 9;
    public static int INDEX_45_1 = 45;
    public static int INDEX_21_6 = 21;
    public static int INDEX_15_6 = 15;
    public static int INDEX_25_4 = 25;
    public static int INDEX_5_10 = 5;
    public static int INDEX_10_7 = 10;
    public static int INDEX_46_1 = 46;
    public static int INDEX_22_5 = 22;
    public static int INDEX_16_6 = 16;
    public static int INDEX_0_21;
    public static int INDEX_26_4 = 26;
    public static int INDEX_6_13 = 6;
    public static int INDEX_12_6 = 12;
    public static int INDEX_47_1 = 47;
    public static int INDEX_0_22;
    public static int INDEX_23_6 = 23;
    public static int INDEX_19_7 = 19;
    public static int INDEX_1_19 = 1;
    public static int INDEX_27_2 = 27;
    public static int INDEX_7_11 = 7;
    public static int INDEX_14_7 = 14;
    public static int INDEX_48_1 = 48;
    public static int INDEX_1_20 = 1;
    public static int INDEX_24_5 = 24;
    public static int INDEX_20_7 = 20;
    public static int INDEX_2_15 = 2;
    public static int INDEX_28_2 = 28;
    public static int INDEX_8_11 = 8;
    public static int INDEX_49_1 = 49;
    public static int INDEX_2_16 = 2;
    public static int INDEX_25_5 = 25;
    public static int INDEX_0_23;
    public static int INDEX_21_7 = 21;
    public static int INDEX_31_2 = 31;
    public static int INDEX_9_11 = 9;
    public static int INDEX_0_24;
    public static int INDEX_50_1 = 50;
    public static int INDEX_3_12 = 3;
    public static int INDEX_26_5 = 26;
    public static int INDEX_1_21 = 1;
    public static int INDEX_0_25;
    public static int INDEX_32_2 = 32;
    public static int INDEX_51_1 = 51;
    public static int INDEX_4_12 = 4;
    public static int INDEX_27_3 = 27;
    public static int INDEX_2_17 = 2;
    public static int INDEX_0_26;
    public static int INDEX_1_22 = 1;
    public static int INDEX_33_2 = 33;
    public static int INDEX_0_27;
    public static int INDEX_52_1 = 52;
    public static int INDEX_5_11 = 5;
    public static int INDEX_28_3 = 28;
    public static int INDEX_1_23 = 1;
    public static int INDEX_2_18 = 2;
    public static int INDEX_34_2 = 34;
    public static int INDEX_1_24 = 1;
    public static int INDEX_53_1 = 53;
    public static int INDEX_6_14 = 6;
    public static int INDEX_29_2 = 29;
    public static int INDEX_2_19 = 2;
    public static int INDEX_35_2 = 35;
    public static int INDEX_2_20 = 2;
    public static int INDEX_54_1 = 54;
    public static int INDEX_7_12 = 7;
    public static int INDEX_30_2 = 30;
    public static int INDEX_3_13 = 3;
    public static int INDEX_3_14 = 3;
    public static int INDEX_55_1 = 55;
    public static int INDEX_8_12 = 8;
    public static int INDEX_31_3 = 31;
    public static int INDEX_0_28;
    public static int INDEX_4_13 = 4;
    public static int INDEX_56_1 = 56;
    public static int INDEX_9_12 = 9;
    public static int INDEX_32_3 = 32;
    public static int INDEX_1_25 = 1;
    public static int INDEX_1_26 = 1;
    public static int INDEX_5_12 = 5;
    public static int INDEX_57_1 = 57;
    public static int INDEX_10_8 = 10;
    public static int INDEX_33_3 = 33;
    public static int INDEX_2_21 = 2;
    public static int INDEX_2_22 = 2;
    public static int INDEX_6_15 = 6;
    public static int INDEX_58_1 = 58;
    public static int INDEX_11_6 = 11;
    public static int INDEX_34_3 = 34;
    public static int INDEX_3_15 = 3;
    public static int INDEX_3_16 = 3;
    public static int INDEX_7_13 = 7;
    public static int INDEX_59_1 = 59;
    public static int INDEX_0_29;
    public static int INDEX_12_7 = 12;
    public static int INDEX_35_3 = 35;
    public static int INDEX_4_14 = 4;
    public static int INDEX_4_15 = 4;
    public static int INDEX_0_30;
    public static int INDEX_8_13 = 8;
    public static int INDEX_60_1 = 60;
    public static int INDEX_1_27 = 1;
    public static int INDEX_13_6 = 13;
    public static int INDEX_36_2 = 36;
    public static int INDEX_5_13 = 5;
    public static int INDEX_0_31;
    public static int INDEX_1_28 = 1;
    public static int INDEX_9_13 = 9;
    public static int INDEX_61_1 = 61;
    public static int INDEX_2_23 = 2;
    public static int INDEX_14_8 = 14;
    public static int INDEX_37_2 = 37;
    public static int INDEX_7_14 = 7;
    public static int INDEX_2_24 = 2;
    public static int INDEX_10_9 = 10;
    public static int INDEX_64_1 = 64;
    public static int INDEX_3_17 = 3;
    public static int INDEX_15_7 = 15;
    public static int INDEX_39_2 = 39;
    public static int INDEX_8_14 = 8;
    public static int INDEX_3_18 = 3;
    public static int INDEX_11_7 = 11;
    public static int INDEX_65_1 = 65;
    public static int INDEX_4_16 = 4;
    public static int INDEX_16_7 = 16;
    public static int INDEX_40_2 = 40;
    public static int INDEX_9_14 = 9;
    public static int INDEX_4_17 = 4;
    public static int INDEX_12_8 = 12;
    public static int INDEX_66_1 = 66;
    public static int INDEX_5_14 = 5;
    public static int INDEX_17_6 = 17;
    public static int INDEX_41_2 = 41;
    public static int INDEX_10_10 = 10;
    public static int INDEX_0_32;
    public static int INDEX_5_15 = 5;
    public static int INDEX_13_7 = 13;
    /**
     * This is the last position constant. The arrays below are each created once during class
     * initialization, in declaration order, after these integer fields have been assigned.
     */
    public static int INDEX_67_1 = 67;
    /**
     * Holds 29 ids in ascending order, so valid positions run from 0 to 28. Inserting or removing
     * an entry shifts the position of every entry after it, so any position taken against this
     * array would then point at a different id.
     */
    public static int[] ATTRS_7F04004A = new int[]{2130903114, 2130903121, 2130903122, 2130903360, 2130903361,
            2130903362, 2130903363, 2130903364, 2130903365, 2130903406, 2130903425, 2130903426, 2130903458, 2130903576,
            2130903584, 2130903590, 2130903591, 2130903595, 2130903614, 2130903637, 2130903762, 2130903893, 2130903943,
            2130903950, 2130903951, 2130904071, 2130904075, 2130904212, 2130904226};
    /**
     * The single entry 16842931 is 0x010100B3 in hex, which is the id the field is named after.
     * With one entry, only position 0 is valid.
     */
    public static int[] ATTRS_010100B3 = new int[]{16842931};
    /**
     * Holds only 16843071. ATTRS_0101013F_2 starts with the same id, which is why that field
     * carries a _2 suffix.
     */
    public static int[] ATTRS_0101013F = new int[]{16843071};
    /**
     * A zero-length array: a loop over it runs zero times, and any positional read, even position
     * 0, throws. It is a distinct object from ATTRS_EMPTY_2, so the two compare unequal with ==
     * although both hold nothing.
     */
    public static int[] ATTRS_EMPTY = new int[0];
    /**
     * Shares its first id with ATTRS_7F04004A, hence the _2 suffix, and repeats four more of its
     * ids at other positions. For example, 2130904075 is at position 4 here but at 26 there, so a
     * position is tied to the one array it was taken from.
     */
    public static int[] ATTRS_7F04004A_2 = new int[]{2130903114, 2130903121, 2130903275, 2130903576, 2130904075,
            2130904226};
    public static int[] ATTRS_7F0401BD = new int[]{2130903485, 2130903621};
    /**
     * Starts with 16842994, which is 0x010100F2, followed by seven larger ids, for eight entries
     * in ascending order.
     */
    public static int[] ATTRS_010100F2 = new int[]{16842994, 2130903189, 2130903192, 2130903751, 2130903752,
            2130903889, 2130904015, 2130904023};
    /**
     * Holds the same six ids in the same order as ATTRS_0101011C_2, but each field gets its own
     * array object, so writing an element of one leaves the other unchanged.
     */
    public static int[] ATTRS_0101011C = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its second entry, 16843161, is the first entry of ATTRS_01010199 and the only entry of
     * ATTRS_01010199_2. The same id is therefore reached through position 1 here and position 0 in
     * those two arrays.
     */
    public static int[] ATTRS_010100D0 = new int[]{16842960, 16843161};
    public static int[] ATTRS_01010199 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static int[] ATTRS_010100D4 = new int[]{16842964, 16843919, 16844096, 2130903458, 2130903486, 2130903740,
            2130903741, 2130903742, 2130904061};
    /**
     * Of the four ids, the first two and the last two are consecutive, with a gap between the
     * pairs. So positions 2 and 3 hold 2130904057 and 2130904058, not the first id plus 2 and plus
     * 3.
     */
    public static int[] ATTRS_7F0403F4 = new int[]{2130904052, 2130904053, 2130904057, 2130904058};
    /**
     * Holds three consecutive ids, so here each position equals the id minus 2130903736.
     */
    public static int[] ATTRS_7F0402B8 = new int[]{2130903736, 2130903737, 2130903738};
    /**
     * Empty like ATTRS_EMPTY but a separate object. It takes a _2 suffix because neither array has
     * a first entry that could give it a distinct name.
     */
    public static int[] ATTRS_EMPTY_2 = new int[0];
    public static int[] ATTRS_01010119 = new int[]{16843033, 2130904041, 2130904209, 2130904210};
    public static int[] ATTRS_01010142 = new int[]{16843074, 2130904203, 2130904204, 2130904205};
    /**
     * The first of eight arrays whose first entry is 16842804 (0x01010034); they are told apart
     * only by the suffixes _2 to _8. Their lengths range from 3 (_4 and _7) to 42 (_3), so a
     * position valid in one often overruns another.
     */
    public static int[] ATTRS_01010034 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * Holds twenty-two ids. After the first, the next five are consecutive, so positions 1 to 5
     * hold 2130903107 to 2130903111.
     */
    public static int[] ATTRS_01010034_2 = new int[]{16842804, 2130903107, 2130903108, 2130903109, 2130903110,
            2130903111, 2130903438, 2130903439, 2130903440, 2130903441, 2130903443, 2130903444, 2130903445, 2130903446,
            2130903462, 2130903518, 2130903554, 2130903563, 2130903665, 2130903744, 2130904118, 2130904173};
    /**
     * Holds 127 ids, so positions 0 to 126 are valid and every position constant declared above,
     * none above 73, fits inside it. The run is not gapless: 2130903055 is absent between
     * 2130903054 and 2130903056, so past that point a position cannot be found by subtracting ids.
     */
    public static int[] ATTRS_01010057 = new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045,
            2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054,
            2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064,
            2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
            2130903074, 2130903079, 2130903084, 2130903085, 2130903086, 2130903087, 2130903105, 2130903162, 2130903181,
            2130903182, 2130903183, 2130903184, 2130903185, 2130903194, 2130903195, 2130903222, 2130903233, 2130903288,
            2130903289, 2130903290, 2130903292, 2130903293, 2130903294, 2130903295, 2130903320, 2130903322, 2130903344,
            2130903375, 2130903422, 2130903423, 2130903424, 2130903428, 2130903433, 2130903451, 2130903452, 2130903455,
            2130903456, 2130903457, 2130903590, 2130903608, 2130903747, 2130903748, 2130903749, 2130903750, 2130903753,
            2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903920,
            2130903921, 2130903922, 2130903942, 2130903944, 2130903958, 2130903960, 2130903961, 2130903962, 2130903987,
            2130903988, 2130903989, 2130903990, 2130904033, 2130904034, 2130904083, 2130904141, 2130904143, 2130904144,
            2130904145, 2130904147, 2130904148, 2130904149, 2130904150, 2130904161, 2130904162, 2130904229, 2130904230,
            2130904232, 2130904233, 2130904271, 2130904285, 2130904286, 2130904287, 2130904288, 2130904289, 2130904290,
            2130904291, 2130904292, 2130904293, 2130904294};
    public static int[] ATTRS_7F04003F = new int[]{2130903103, 2130903115, 2130903125, 2130903126, 2130903127,
            2130903128, 2130903129, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137,
            2130903138, 2130903139, 2130903140, 2130903141, 2130903592, 2130903593, 2130903664, 2130903820, 2130903824,
            2130903899, 2130903901, 2130904269, 2130904270};
    public static int[] ATTRS_01010139 = new int[]{16843065, 2130903581, 2130903615, 2130903620, 2130903833,
            2130904007, 2130904009, 2130904241, 2130904244, 2130904251};
    public static int[] ATTRS_7F04002B = new int[]{2130903083, 2130903123, 2130903458, 2130903504, 2130903505,
            2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903585, 2130903829, 2130903892, 2130903912,
            2130903914, 2130903915, 2130903972};
    /**
     * Its first id, 16843072, is one above the only id of ATTRS_0101013F. It also sits at position
     * 1 of ATTRS_0101013F_2.
     */
    public static int[] ATTRS_01010140 = new int[]{16843072, 2130903350, 2130903631, 2130903994, 2130904002};
    /**
     * Its first five entries match ATTRS_0101011F_2 position for position, from 16843039 to
     * 2130903148. From position 5 on the two differ, so only positions 0 to 4 name the same id in
     * both.
     */
    public static int[] ATTRS_0101011F = new int[]{16843039, 16843040, 16843840, 2130903123, 2130903148, 2130903149,
            2130903150, 2130903151, 2130903152, 2130903154, 2130903155, 2130903156, 2130903157, 2130903570, 2130903767,
            2130903768, 2130903769, 2130903912, 2130903914, 2130903915, 2130903919, 2130903994, 2130904002,
            2130904006};
    /**
     * Holds a single id, so only position 0 is valid.
     */
    public static int[] ATTRS_7F040030 = new int[]{2130903088};
    public static int[] ATTRS_7F040395 = new int[]{2130903957, 2130904005};
    /**
     * Holds thirteen ids. It starts with the only id of ATTRS_0101013F and then 16843072, the
     * first id of ATTRS_01010140.
     */
    public static int[] ATTRS_0101013F_2 = new int[]{16843071, 16843072, 2130903198, 2130903199, 2130903200,
            2130903202, 2130903203, 2130903204, 2130903366, 2130903367, 2130903369, 2130903370, 2130903372};
    /**
     * Holds eleven consecutive ids, so position n holds 2130903206 + n for n from 0 to 10.
     */
    public static int[] ATTRS_7F0400A6 = new int[]{2130903206, 2130903207, 2130903208, 2130903209, 2130903210,
            2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216};
    public static int[] ATTRS_01010108 = new int[]{16843016, 2130903219, 2130903220, 2130903221};
    /**
     * At 42 entries, this is the longest of the arrays starting with 16842804. Positions up to 41
     * are valid, so larger position constants such as INDEX_68_1 overrun it.
     */
    public static int[] ATTRS_01010034_3 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130903225, 2130903226, 2130903230, 2130903231, 2130903234, 2130903235, 2130903236, 2130903238,
            2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903249, 2130903250, 2130903251,
            2130903253, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903474,
            2130903582, 2130903596, 2130903600, 2130903974, 2130903994, 2130904002, 2130904012, 2130904163,
            2130904178};
    public static int[] ATTRS_7F0400B8 = new int[]{2130903224, 2130903245, 2130903246, 2130903247, 2130903991,
            2130904024, 2130904025};
    public static int[] ATTRS_7F040240 = new int[]{2130903616, 2130903618, 2130903619};
    public static int[] ATTRS_7F0400E0 = new int[]{2130903264, 2130903267};
    public static int[] ATTRS_7F0400E1 = new int[]{2130903265, 2130903798, 2130903992};
    public static int[] ATTRS_7F0400EF = new int[]{2130903279, 2130903280, 2130903281, 2130903373, 2130903488,
            2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495, 2130903503, 2130903565,
            2130903823, 2130903981, 2130903983, 2130904062, 2130904212, 2130904214, 2130904215, 2130904222, 2130904225,
            2130904228};
    public static int[] ATTRS_7F04027A = new int[]{2130903674, 2130903675};
    /**
     * Starts with 16843173, which is 0x010101A5 and also the first entry of ATTRS_010101A5_2; the
     * two arrays share nothing after position 0.
     */
    public static int[] ATTRS_010101A5 = new int[]{16843173, 16843551, 16844359, 2130903089, 2130903660};
    /**
     * Shares positions 0 and 1 with ATTRS_01010107_2. However, 2130903196 sits at position 2 here
     * and at position 5 there.
     */
    public static int[] ATTRS_01010107 = new int[]{16843015, 2130903186, 2130903196, 2130903197};
    /**
     * The first of six arrays starting with 16842948, ranging from this long one down to
     * ATTRS_010100C4_6 with a single entry. It holds well over 74 ids, so every position constant
     * here fits it, and 16842960 sits at position 1.
     */
    public static int[] ATTRS_010100C4 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130903092, 2130903095, 2130903143, 2130903144, 2130903145, 2130903218, 2130903355, 2130903356,
            2130903437, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541,
            2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903548, 2130903549, 2130903550, 2130903551,
            2130903552, 2130903572, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682,
            2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691,
            2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700,
            2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709,
            2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718,
            2130903719, 2130903720, 2130903721, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728,
            2130903729, 2130903730, 2130903731, 2130903734, 2130903739, 2130903883, 2130903884, 2130903928, 2130903935,
            2130903940, 2130903952, 2130903953, 2130903954, 2130904254, 2130904256, 2130904258, 2130904276};
    /**
     * Shares its first id with ATTRS_010100C4 but is otherwise a different list. 16842960, at
     * position 1 there, is absent here, and position 1 here holds 16842965.
     */
    public static int[] ATTRS_010100C4_2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903143,
            2130903144, 2130903145, 2130903218, 2130903257, 2130903258, 2130903259, 2130903260, 2130903261, 2130903352,
            2130903355, 2130903356, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540,
            2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903548, 2130903549, 2130903550,
            2130903551, 2130903552, 2130903572, 2130903668, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680,
            2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689,
            2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698,
            2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707,
            2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716,
            2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903723, 2130903724, 2130903725, 2130903726,
            2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903734, 2130903735, 2130903739};
    public static int[] ATTRS_7F04013E = new int[]{2130903358, 2130903939};
    /**
     * Matches ATTRS_010100C4 for positions 0 to 12, then inserts 16843189 and 16843190 at
     * positions 13 and 14. So 16843551, at position 13 in ATTRS_010100C4, sits at position 15
     * here, and later shared ids move as well.
     */
    public static int[] ATTRS_010100C4_3 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130903092, 2130903095, 2130903143, 2130903144, 2130903145, 2130903218,
            2130903351, 2130903355, 2130903356, 2130903421, 2130903437, 2130903534, 2130903535, 2130903536, 2130903537,
            2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546,
            2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903572, 2130903676, 2130903677, 2130903678,
            2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687,
            2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903695, 2130903696, 2130903697,
            2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706,
            2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715,
            2130903716, 2130903718, 2130903719, 2130903720, 2130903721, 2130903723, 2130903724, 2130903725, 2130903726,
            2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903734, 2130903739, 2130903883, 2130903884,
            2130903928, 2130903935, 2130903940, 2130903954, 2130904256, 2130904258};
    public static int[] ATTRS_7F04026B = new int[]{2130903659, 2130904060};
    /**
     * Starts with 16842931 like ATTRS_010100B3 but holds seven ids, so positions 1 to 6 exist only
     * here.
     */
    public static int[] ATTRS_010100B3_2 = new int[]{16842931, 2130903671, 2130903672, 2130903673, 2130903722,
            2130903732, 2130903733};
    public static int[] ATTRS_7F04003E = new int[]{2130903102, 2130903400, 2130903401, 2130903402, 2130903403,
            2130903404, 2130903405, 2130903407, 2130903408, 2130903409, 2130903831};
    public static int[] ATTRS_7F04003C = new int[]{2130903100, 2130903101, 2130903142, 2130903287, 2130903442,
            2130903569, 2130904032, 2130904184};
    /**
     * Holds the single id 2130903458, which also appears inside longer arrays here, for example at
     * position 12 of ATTRS_7F04004A.
     */
    public static int[] ATTRS_7F0401A2 = new int[]{2130903458};
    public static int[] ATTRS_7F0400EE = new int[]{2130903278, 2130903458, 2130903496, 2130903497, 2130903582,
            2130904012, 2130904016};
    /**
     * Holds 2130903146 and 2130903147. ATTRS_7F04006A_2 keeps only the first, so position 1 is
     * valid here but throws there.
     */
    public static int[] ATTRS_7F04006A = new int[]{2130903146, 2130903147};
    /**
     * The first of five arrays starting with 16842766 (0x0101000E). It has seventeen entries, so
     * valid positions run from 0 to 16.
     */
    public static int[] ATTRS_0101000E = new int[]{16842766, 2130903123, 2130903124, 2130903161, 2130903458,
            2130903474, 2130903511, 2130903512, 2130903582, 2130903594, 2130903822, 2130903949, 2130903974, 2130903994,
            2130904002, 2130904012, 2130904265};
    /**
     * Holds a single id, so only position 0 is valid.
     */
    public static int[] ATTRS_7F04006A_2 = new int[]{2130903146};
    public static int[] ATTRS_7F040260 = new int[]{2130903648, 2130903745};
    /**
     * Holds seven consecutive ids from 2130903555 to 2130903561, so position n holds 2130903555 +
     * n.
     */
    public static int[] ATTRS_7F040203 = new int[]{2130903555, 2130903556, 2130903557, 2130903558, 2130903559,
            2130903560, 2130903561};
    public static int[] ATTRS_01010532 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903553,
            2130903562, 2130903563, 2130903564, 2130904263};
    public static int[] ATTRS_01010109 = new int[]{16843017, 16843264, 2130903567};
    /**
     * Holds three ids. ATTRS_01010003_2 drops the middle one, 16842960, so 16842961 is at position
     * 2 here and at position 1 there.
     */
    public static int[] ATTRS_01010003 = new int[]{16842755, 16842960, 16842961};
    public static int[] ATTRS_01010003_2 = new int[]{16842755, 16842961};
    public static int[] ATTRS_0101019D = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Shares only its first id with ATTRS_010101A5. Position 1 here holds 16844052, which that
     * array does not contain.
     */
    public static int[] ATTRS_010101A5_2 = new int[]{16843173, 16844052};
    public static int[] ATTRS_7F040033 = new int[]{2130903091, 2130903158, 2130903180, 2130903374, 2130903395,
            2130903609, 2130903610, 2130903611, 2130903612, 2130903910, 2130903976, 2130903977, 2130903978,
            2130904278};
    /**
     * Its first three ids, 2130903767 to 2130903769, also sit in ATTRS_0101011F, at positions 14
     * to 16.
     */
    public static int[] ATTRS_7F0402D7 = new int[]{2130903767, 2130903768, 2130903769, 2130903912, 2130903914,
            2130903915, 2130903917, 2130903919};
    /**
     * Holds nineteen ids. ATTRS_0101031F_2 and _3 share its first id but skip 16843552 and
     * 16843553, so 16843554 is at position 3 here and at position 1 in both of those.
     */
    public static int[] ATTRS_0101031F = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903399, 2130903568, 2130903883,
            2130903885, 2130904254, 2130904256, 2130904258};
    /**
     * Holds twenty-one ids and matches ATTRS_0101031F_3 for positions 0 to 15. Position 16 holds
     * 2130904280 here and 2130904279 there, and 2130904280 onward each sit one position earlier
     * here than in _3.
     */
    public static int[] ATTRS_0101031F_2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130903399, 2130903568, 2130903883, 2130903885, 2130904256,
            2130904258, 2130904280, 2130904281, 2130904282, 2130904283, 2130904284};
    public static int[] ATTRS_7F040167 = new int[]{2130903399, 2130903437, 2130903568, 2130903657, 2130903885,
            2130903928, 2130903930, 2130903931, 2130903932, 2130903933, 2130904026, 2130904256};
    /**
     * Same length as ATTRS_0101031F_2, 21 entries, but it ends at 2130904283 instead of
     * 2130904284.
     */
    public static int[] ATTRS_0101031F_3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130903399, 2130903568, 2130903883, 2130903885, 2130904256,
            2130904258, 2130904279, 2130904280, 2130904281, 2130904282, 2130904283};
    public static int[] ATTRS_7F040210 = new int[]{2130903568, 2130903885, 2130903886, 2130903887, 2130903902,
            2130903904, 2130903905, 2130904260, 2130904261, 2130904262, 2130904273, 2130904274, 2130904275};
    /**
     * Drops 16842960, 16842972 and other low ids that ATTRS_010100C4 holds, so 16842996 is already
     * at position 1 here. Positions taken against that array do not carry over.
     */
    public static int[] ATTRS_010100C4_4 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130903143, 2130903144, 2130903145, 2130903218, 2130903355, 2130903356,
            2130903572, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683,
            2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692,
            2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701,
            2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903711,
            2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720,
            2130903721, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730,
            2130903731, 2130903734, 2130903739, 2130903821, 2130903826, 2130903832, 2130903836};
    /**
     * 16842948, the first id of the ATTRS_010100C4 arrays, sits at position 1 here.
     */
    public static int[] ATTRS_010100AF = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903426,
            2130903431, 2130903827, 2130904010};
    /**
     * Holds four ids and shares only position 0 with ATTRS_010100B3_2.
     */
    public static int[] ATTRS_010100B3_3 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] ATTRS_7F04023D = new int[]{2130903613, 2130903617, 2130904250};
    public static int[] ATTRS_010102AC = new int[]{16843436, 16843437};
    public static int[] ATTRS_7F04004C = new int[]{2130903116, 2130903117, 2130903118, 2130903119, 2130903123};
    /**
     * Holds six consecutive ids from 2130903770 to 2130903775, so position n holds 2130903770 + n.
     */
    public static int[] ATTRS_7F0402DA = new int[]{2130903770, 2130903771, 2130903772, 2130903773, 2130903774,
            2130903775};
    public static int[] ATTRS_01010220 = new int[]{16843296, 16843916, 2130903450, 2130904019, 2130904020, 2130904021,
            2130904022};
    /**
     * Shares its first id, 16842964, with ATTRS_010100D4 and ATTRS_010100D4_3. 2130903458 is at
     * position 9 here but at position 3 in ATTRS_010100D4.
     */
    public static int[] ATTRS_010100D4_2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903123, 2130903124, 2130903383, 2130903458, 2130903595, 2130903597, 2130903598, 2130903599, 2130903601,
            2130903602, 2130903974, 2130903994, 2130904002, 2130904063, 2130904064, 2130904227};
    public static int[] ATTRS_0101000E_2 = new int[]{16842766, 2130903223, 2130903991, 2130904025};
    public static int[] ATTRS_0101020D = new int[]{16843277, 2130903123, 2130903410, 2130903411, 2130903412,
            2130903413, 2130903898, 2130903959, 2130904295, 2130904296, 2130904297};
    /**
     * Its first four ids are the ones at positions 1 to 4 of ATTRS_010100D4_2, so each sits one
     * position earlier here.
     */
    public static int[] ATTRS_010101B7 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903629, 2130903641,
            2130903642, 2130903649, 2130903650, 2130903655};
    public static int[] ATTRS_010101E5 = new int[]{16843237, 2130903201, 2130903225, 2130903227, 2130903228,
            2130903229, 2130903230, 2130903974, 2130903994, 2130904002, 2130904054, 2130904063, 2130904064};
    /**
     * Holds eleven ids ending with 2130904267, which is also the last id of ATTRS_7F04009C and the
     * only id of ATTRS_7F0404CB.
     */
    public static int[] ATTRS_01010107_2 = new int[]{16843015, 2130903186, 2130903188, 2130903190, 2130903191,
            2130903196, 2130903217, 2130903232, 2130903475, 2130903482, 2130904267};
    public static int[] ATTRS_7F0403F7 = new int[]{2130904055, 2130904056};
    public static int[] ATTRS_7F040183 = new int[]{2130903427, 2130903429, 2130903430, 2130903432, 2130903666};
    public static int[] ATTRS_7F04009C = new int[]{2130903196, 2130904267};
    /**
     * Holds the pair 2130903994 and 2130904002, which recurs in many longer arrays at differing
     * positions, for example positions 6 and 7 of ATTRS_0101011F_2.
     */
    public static int[] ATTRS_7F0403BA = new int[]{2130903994, 2130904002};
    public static int[] ATTRS_7F04047C = new int[]{2130904188, 2130904189, 2130904190, 2130904191, 2130904245,
            2130904246, 2130904247};
    /**
     * Differs from ATTRS_01010034_4 only at position 0; positions 1 and 2 hold the same two ids in
     * both.
     */
    public static int[] ATTRS_010104B6 = new int[]{16843958, 16844159, 2130903744};
    public static int[] ATTRS_01010034_4 = new int[]{16842804, 16844159, 2130903744};
    public static int[] ATTRS_7F040053 = new int[]{2130903123, 2130903266, 2130903658};
    public static int[] ATTRS_7F0402D3 = new int[]{2130903763, 2130903765, 2130903892, 2130904072, 2130904213};
    public static int[] ATTRS_0101000E_3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Starts with 16842754 like ATTRS_01010002_2. That array's other two ids, 16842994 and
     * 16843087, do not appear here.
     */
    public static int[] ATTRS_01010002 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077,
            2130903090, 2130903359, 2130903601, 2130903602, 2130903900, 2130904008, 2130904235};
    public static int[] ATTRS_010100AE = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130903948, 2130904065};
    public static int[] ATTRS_7F04031D = new int[]{2130903837, 2130903838, 2130903839, 2130903840, 2130903841,
            2130903842};
    public static int[] ATTRS_7F040034 = new int[]{2130903092, 2130903095, 2130903437, 2130903882, 2130903884,
            2130903928, 2130903952, 2130903953, 2130903954, 2130904256};
    public static int[] ATTRS_7F04035F = new int[]{2130903903, 2130903906};
    public static int[] ATTRS_7F04003A = new int[]{2130903098, 2130903396, 2130903668, 2130903843, 2130903883,
            2130904013};
    public static int[] ATTRS_7F040176 = new int[]{2130903414, 2130903669};
    public static int[] ATTRS_7F040433 = new int[]{2130904115, 2130904116, 2130904117};
    public static int[] ATTRS_01010155 = new int[]{16843093, 16843097, 16843173, 2130903766, 2130903994};
    public static int[] ATTRS_7F040026 = new int[]{2130903078, 2130903123, 2130903458, 2130903627, 2130903628,
            2130903633, 2130903634, 2130903638, 2130903639, 2130903640, 2130903652, 2130903653, 2130903654, 2130903655,
            2130903663, 2130903828};
    public static int[] ATTRS_7F040217 = new int[]{2130903575, 2130903636, 2130903830, 2130903912, 2130903917,
            2130903919, 2130903994, 2130904002};
    /**
     * Holds thirty-six ids, the most of the four arrays starting with 16842931, so positions up to
     * 35 exist only here.
     */
    public static int[] ATTRS_010100B3_4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903164, 2130903429,
            2130903430, 2130903448, 2130903458, 2130903575, 2130903628, 2130903630, 2130903632, 2130903633, 2130903634,
            2130903635, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647,
            2130903651, 2130903653, 2130903655, 2130903656, 2130903828, 2130903994, 2130904002, 2130904066, 2130904067,
            2130904068, 2130904069, 2130904236};
    public static int[] ATTRS_7F0400DF = new int[]{2130903263, 2130904114};
    public static int[] ATTRS_7F040040 = new int[]{2130903104, 2130903434, 2130903435, 2130903436, 2130903743,
            2130903817, 2130903825, 2130903888, 2130903896, 2130903908, 2130903975, 2130904036, 2130904037, 2130904038,
            2130904039, 2130904040, 2130904237, 2130904238, 2130904239};
    public static int[] ATTRS_01010176 = new int[]{16843126, 16843465, 2130903909};
    public static int[] ATTRS_7F0403F3 = new int[]{2130904051};
    public static int[] ATTRS_010100DC = new int[]{16842972, 16843551, 2130903710, 2130903883, 2130904276};
    public static int[] ATTRS_7F0402F6 = new int[]{2130903798};
    public static int[] ATTRS_7F04031A = new int[]{2130903834, 2130904268};
    public static int[] ATTRS_7F040367 = new int[]{2130903911, 2130903918};
    /**
     * Holds twelve ids. Position 1 holds 16842987 where ATTRS_010100C4 holds 16842960, so the two
     * agree only at position 0.
     */
    public static int[] ATTRS_010100C4_5 = new int[]{16842948, 16842987, 16842993, 2130903513, 2130903514, 2130903515,
            2130903516, 2130903517, 2130903670, 2130903973, 2130904031, 2130904042};
    public static int[] ATTRS_7F040246 = new int[]{2130903622};
    public static int[] ATTRS_7F040071 = new int[]{2130903153};
    public static int[] ATTRS_01010034_5 = new int[]{16842804, 16843087, 16843088, 2130903123, 2130903415, 2130903417,
            2130903458, 2130903566, 2130903583, 2130903892, 2130904063, 2130904064, 2130904211};
    /**
     * Holds twenty-nine ids, so valid positions run from 0 to 28.
     */
    public static int[] ATTRS_01010034_6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130903093, 2130903094, 2130903106, 2130903113, 2130903123, 2130903268, 2130903349, 2130903416,
            2130903571, 2130903575, 2130903583, 2130903603, 2130903667, 2130903955, 2130903956, 2130903984, 2130903985,
            2130903986, 2130904070, 2130904079, 2130904266, 2130904277};
    /**
     * Holds ten ids, with 2130903383 absent between 2130903382 and 2130903384. So from position 5
     * on, each position is one less than the id minus 2130903378.
     */
    public static int[] ATTRS_7F040152 = new int[]{2130903378, 2130903379, 2130903380, 2130903381, 2130903382,
            2130903384, 2130903385, 2130903386, 2130903387, 2130903388};
    /**
     * Holds 2130903366 to 2130903372 without gaps. ATTRS_0101013F_2 holds only five of those seven
     * ids, skipping 2130903368 and 2130903371, so their positions differ between the two arrays.
     */
    public static int[] ATTRS_7F040146 = new int[]{2130903366, 2130903367, 2130903368, 2130903369, 2130903370,
            2130903371, 2130903372, 2130903994, 2130904002, 2130904063, 2130904064};
    public static int[] ATTRS_0101011F_2 = new int[]{16843039, 16843040, 16843840, 2130903123, 2130903148, 2130903377,
            2130903994, 2130904002};
    /**
     * Holds thirty ids, so valid positions run from 0 to 29. Its last id, 2130904250, is also the
     * last id of ATTRS_7F04023D.
     */
    public static int[] ATTRS_0101000E_4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903573,
            2130903574, 2130903661, 2130903662, 2130903835, 2130904185, 2130904186, 2130904187, 2130904192, 2130904193,
            2130904194, 2130904198, 2130904199, 2130904200, 2130904201, 2130904202, 2130904206, 2130904207, 2130904208,
            2130904241, 2130904242, 2130904243, 2130904248, 2130904249, 2130904250};
    public static int[] ATTRS_7F0403DC = new int[]{2130904028, 2130904029, 2130904030};
    public static int[] ATTRS_0101011F_3 = new int[]{16843039, 2130903076, 2130903096, 2130903120, 2130903123,
            2130903124, 2130903458, 2130903818, 2130903994, 2130904002};
    public static int[] ATTRS_010100B2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903943};
    /**
     * Holds two ids and starts with 16842960 like ATTRS_010100D0, but its second id, 2130903357,
     * differs from that array's.
     */
    public static int[] ATTRS_010100D0_2 = new int[]{16842960, 2130903357};
    public static int[] ATTRS_0101011C_2 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Holds 16843161 alone, so only position 0 is valid. ATTRS_01010199 holds the same id followed
     * by three more.
     */
    public static int[] ATTRS_01010199_2 = new int[]{16843161};
    public static int[] ATTRS_7F04017A = new int[]{2130903418};
    public static int[] ATTRS_01010124 = new int[]{16843044, 16843045, 16843074, 2130904014, 2130904035, 2130904081,
            2130904082, 2130904084, 2130904195, 2130904196, 2130904197, 2130904240, 2130904252, 2130904253};
    public static int[] ATTRS_7F0404CB = new int[]{2130904267};
    public static int[] ATTRS_01010002_2 = new int[]{16842754, 16842994, 16843087};
    /**
     * Holds twenty-seven ids, with 2130904107 and 2130904110 absent. So 2130904108 sits at
     * position 22, not 23, and a position here cannot be computed from the id difference.
     */
    public static int[] ATTRS_7F040415 = new int[]{2130904085, 2130904086, 2130904087, 2130904088, 2130904089,
            2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904095, 2130904096, 2130904097, 2130904098,
            2130904099, 2130904100, 2130904101, 2130904102, 2130904103, 2130904104, 2130904105, 2130904106, 2130904108,
            2130904109, 2130904111, 2130904112, 2130904113};
    public static int[] ATTRS_01010095 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903554, 2130903563, 2130904118,
            2130904173};
    public static int[] ATTRS_7F040468 = new int[]{2130904168};
    /**
     * Holds seventy-four ids, the longest of the five arrays starting with 16842766. Positions run
     * from 0 to 73, so a position of 73 reaches exactly its last entry, 2130904078.
     */
    public static int[] ATTRS_0101000E_5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175, 2130903176,
            2130903177, 2130903178, 2130903179, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394,
            2130903397, 2130903398, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470,
            2130903471, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903483, 2130903484,
            2130903487, 2130903577, 2130903578, 2130903579, 2130903580, 2130903586, 2130903587, 2130903588, 2130903589,
            2130903923, 2130903924, 2130903925, 2130903926, 2130903927, 2130903936, 2130903937, 2130903938, 2130903945,
            2130903946, 2130903947, 2130903994, 2130904002, 2130904044, 2130904045, 2130904046, 2130904047, 2130904048,
            2130904049, 2130904050, 2130904076, 2130904077, 2130904078};
    public static int[] ATTRS_01010034_7 = new int[]{16842804, 2130903472, 2130903473};
    /**
     * Shares only 16842927 with ATTRS_010100AF. Position 1 holds 16843072 here and 16842948 there.
     */
    public static int[] ATTRS_010100AF_2 = new int[]{16842927, 16843072, 2130903187, 2130903276, 2130903277,
            2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903762, 2130903764, 2130903819,
            2130903828, 2130903890, 2130903891, 2130903943, 2130904071, 2130904073, 2130904074, 2130904212, 2130904216,
            2130904217, 2130904218, 2130904219, 2130904220, 2130904221, 2130904223, 2130904224};
    public static int[] ATTRS_01010034_8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130903123, 2130904011};
    /**
     * Holds twelve ids. Its first eleven are the ids at positions 1 to 11 of ATTRS_0101031F, each
     * one position earlier here.
     */
    public static int[] ATTRS_01010320 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130904254};
    public static int[] ATTRS_010100D0_3 = new int[]{16842960, 2130903112, 2130903353, 2130903354, 2130903453,
            2130903669, 2130903880, 2130903928, 2130904043, 2130904255, 2130904257};
    /**
     * Its first id, 2130903357, is the id at position 1 of ATTRS_010100D0_2.
     */
    public static int[] ATTRS_7F04013D = new int[]{2130903357, 2130903968, 2130903969, 2130903970, 2130903971};
    /**
     * Starts with 16842752, which is exactly 0x01010000.
     */
    public static int[] ATTRS_01010000 = new int[]{16842752, 16842970, 2130903913, 2130903916, 2130904183};
    /**
     * Holds 16842964 followed by 2130903123 and 2130903124, the same pair found at positions 6 and
     * 7 of ATTRS_010100D4_2.
     */
    public static int[] ATTRS_010100D4_3 = new int[]{16842964, 2130903123, 2130903124};
    /**
     * Holds only 16842948, the first id of every ATTRS_010100C4 array, so only position 0 is
     * valid.
     */
    public static int[] ATTRS_010100C4_6 = new int[]{16842948};
    /**
     * Holds three ids and is the fourth array starting with 16842960. The id at position 1,
     * 16842994, is also the first id of ATTRS_010100F2.
     */
    public static int[] ATTRS_010100D0_4 = new int[]{16842960, 16842994, 16842995};
}
