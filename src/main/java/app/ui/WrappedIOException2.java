package app.ui;

import java.io.IOException;

/**
 *
 * Signals an IO error; wraps another IOException as its cause.
 *
 */
public class WrappedIOException2 extends IOException {
	
	public WrappedIOException2(IOException cause) {
		// The cause is attached through initCause; the message stays null.
		super();
		initCause(cause);
	}
	
	public WrappedIOException2() {}

}
