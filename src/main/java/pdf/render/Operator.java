/*
 * Holds the name of one content stream operator, which toString also returns.
 */
package pdf.render;

/**
 * A content stream operator, read by ContentStreamParser after its operands.
 */
public class Operator {
    private final String name;

    public Operator(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
