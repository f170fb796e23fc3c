/*
 * A single static int value, menu_a, shared by all code in the process.
 */
package app.resource_ids;

public abstract class MenuIds {
    public static int menu_a = 2131689472;
}
