/*
 * A single static int value, color_a, readable and writable from any code.
 */
package app.resource_ids;

public abstract class ColorIds {
    public static int color_a = 2131296308;
}
