package pdfcontent;

/**
 * Something marked content or an XObject can point at for its visibility (an optional content
 * group or membership).
 */
public abstract class ContentObject {
}
