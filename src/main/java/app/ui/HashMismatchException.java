/*
 * Checked exception holding the key found and the key expected, both also named in its message.
 */
package app.ui;

/**
 *
 * Signals a hash match error.
 * 
 */
public class HashMismatchException extends Exception {
	
	private Key found, expected;

	public HashMismatchException(Key found, Key expected) {
		super("Found " + found + " but expected " + expected);
		this.found = found;
		this.expected = expected;
	}
	
	public Key getFound() {
		return found;
	}
	
	public Key getExpected() {
		return expected;
	}

}
