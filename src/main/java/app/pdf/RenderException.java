/*
 * A checked exception with only a message, so callers cannot tell one failure from another by
 * type.
 */
package app.pdf;

/**
 * A failure of one operator; the content stream loop logs it and goes on with the next operator.
 */
public final class RenderException extends Exception {
    public RenderException(String message) {
        super(message);
    }
}
