/*
 * Thrown by Session.handle once disposed, wrapping the disposal cause.
 */
package app.ui;

public class DisposedException extends Exception {

	public DisposedException(Throwable throwable) {
		super(throwable);
	}
}
