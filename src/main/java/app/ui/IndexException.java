/*
 * Checked exception for indexing failures, with constructors taking a message, a cause, or both.
 */
package app.ui;

public class IndexException extends Exception {

	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}

	public IndexException(Throwable cause) {
		super(cause);
	}

	public IndexException(String message) {
		super(message);
	}
	
}
