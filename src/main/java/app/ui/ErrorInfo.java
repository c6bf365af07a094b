package app.ui;

/**
 * The part of an error that is worth reporting (see ErrorEvent.findReport): either a report of
 * its own with a text, or one that wraps the application exception found in a cause chain.
 */
public class ErrorInfo extends Exception {

	public ErrorInfo(String message) {
		super(message);
	}

	public ErrorInfo(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
