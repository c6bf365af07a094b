/*
 * Carries a FragmentTuple and the TypedSource that did not match it; the message joins both.
 */
package app.ui;

public class MismatchException extends Exception {
	public FragmentTuple key;
	public TypedSource value;

	public MismatchException(FragmentTuple key, TypedSource value) {
		super(key + ", " + value);
		this.key = key;
		this.value = value;
	}
}
