/*
 * No-message checked exception that CommandFailure.exitCodeFor maps to exit code 102.
 */
package app.ui;

public class InvalidRequestException extends Exception {

	public InvalidRequestException() {
	}
}
