/*
 * No-message checked exception that CommandFailure.exitCodeFor maps to exit code 111.
 */
package app.ui;

public class ConnectionRefusedException extends Exception {

	public ConnectionRefusedException() {
	}
}
