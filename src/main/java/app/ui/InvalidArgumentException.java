/*
 * No-message checked exception that CommandFailure.exitCodeFor maps to exit code 103.
 */
package app.ui;

public class InvalidArgumentException extends Exception {

	public InvalidArgumentException() {
	}
}
