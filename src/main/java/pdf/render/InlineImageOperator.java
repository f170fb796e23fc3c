/*
 * Carries an inline image as one operator named BI, holding the parameter dictionary and the
 * still-encoded bytes exactly as given.
 */
package pdf.render;

import pdf.cos.COSDictionary;

/**
 * BI ... ID ... EI: the image parameters and its raw (still encoded) data.
 */
public final class InlineImageOperator extends Operator {
    private final COSDictionary params;
    private final byte[] data;

    public InlineImageOperator(COSDictionary params, byte[] data) {
        super("BI");
        this.params = params;
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final COSDictionary getParams() {
        return this.params;
    }
}
