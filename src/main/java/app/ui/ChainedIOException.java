package app.ui;

import java.io.IOException;

/** Used to pass on IOExceptions further up the call chain. */
public class ChainedIOException extends IOException {
	/** Keeps the given cause. */
	public ChainedIOException(String message, Throwable cause) {
		super(message);
		// The cause is set with initCause, so it can be set only this once.
		initCause(cause);
	}

	public ChainedIOException(Throwable cause) {
		// The message is the cause's toString, or null when there is no cause.
		super(cause == null ? null : cause.toString());
		initCause(cause);
	}

	protected ChainedIOException(String message) {
		super(message);
	}

	/** Wraps this exception in a new one with the same message. */
	public ChainedIOException copy() {
		String msg = getMessage();
		// The copy keeps this exception as its cause, and its own stack trace shows where the copy
		// was made.
		return (msg == null) ? new ChainedIOException(this) : new ChainedIOException(msg, this);
	}
}
