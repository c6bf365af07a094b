/*
 * No-message checked exception that CommandFailure.exitCodeFor maps to exit code 108.
 */
package app.ui;

public class ServiceUnavailableException extends Exception {

	public ServiceUnavailableException() {
	}
}
