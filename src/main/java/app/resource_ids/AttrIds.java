/*
 * Four static int values, attr_a through attr_d, numbered consecutively from 2130771997.
 */
package app.resource_ids;

public abstract class AttrIds {
    public static int attr_a = 2130771997;

    public static int attr_b = 2130771998;

    public static int attr_c = 2130771999;

    public static int attr_d = 2130772000;
}
