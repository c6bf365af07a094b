/*
 * A checked exception whose default message is a localized text from Messages2; the String
 * constructor uses the given message instead.
 */
package app.ui;

public class TaskAbortException extends Exception {
	public TaskAbortException() {
		super(Messages2.getString("Error.TaskAbortException.OperationAborted")); //$NON-NLS-1$
	}

	public TaskAbortException(final Throwable cause) {
		super(Messages2.getString("Error.TaskAbortException.OperationAborted"), cause); //$NON-NLS-1$
	}

	public TaskAbortException(final String message) {
		super(message);
	}
}
