package app.pdf;

/**
 * What a page is drawn for; optional content groups may be on or off per target (/Usage View,
 * Print or Export).
 */
public enum RenderTarget {
    VIEW,
    PRINT,
    EXPORT
}
