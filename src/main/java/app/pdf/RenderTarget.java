/*
 * The only constant is VIEW, so any code choosing by target has just one case.
 */
package app.pdf;

/**
 * What a page is drawn for: the viewer's screen. Optional content groups may be on or off for it
 * (/Usage /View).
 */
public enum RenderTarget {
    VIEW
}
