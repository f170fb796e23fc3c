/*
 * Declares an untyped callback: transform takes a Supplier and returns Object.
 */
package util.callback;

public interface Transformer {
	Object transform(Supplier supplier);

	public interface Supplier {
		Object get();
	}
}
