/*
 * Declares a Node that gives a name and a value and tests whether an object matches.
 */
package pdf.api;

public interface Accessor extends Node {
    String getName();

    String getValue();

    boolean matches(Object obj);
}
