/*
 * Abstract base for checked exceptions whose constructors pass a message, no argument, or a
 * wrapped cause straight to Exception.
 */
package app.ui;

public abstract class ApplicationException extends Exception {

	public ApplicationException(String msg) {
		super(msg);
	}

	public ApplicationException() {
		super();
	}

	public ApplicationException(Exception e) {
		super(e);
	}
}
