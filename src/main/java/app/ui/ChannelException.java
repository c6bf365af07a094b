/*
 * Checked channel error with an optional cause, caught and handled by Session.
 */
package app.ui;

public class ChannelException extends Exception {

	public ChannelException() {
		super();
	}

	public ChannelException(Throwable throwable) {
		super(throwable);
	}

}
