/*
 * Signals a failed backup, passing only a message to its superclass.
 */
package app.ui;

public class BackupException extends TaskAbortException {

	public BackupException(String msg) {
		super(msg);
	}
}
