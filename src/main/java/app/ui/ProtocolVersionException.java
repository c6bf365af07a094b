/*
 * No-message checked exception that CommandFailure.exitCodeFor maps to exit code 106.
 */
package app.ui;

public class ProtocolVersionException extends Exception {

	public ProtocolVersionException() {
	}
}
