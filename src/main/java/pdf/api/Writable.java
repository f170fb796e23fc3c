/*
 * Declares a typed Setter whose set method takes one value.
 */
package pdf.api;

public interface Writable extends Setter, Typed {
    void set(Object obj);
}
