package app.ui;

/** Signals a failure of an operation that may be retried until a deadline has passed.
 */
public class RetryableIOException extends ChainedIOException {

	private boolean ignore = false;
	private long deadline;

	/** The deadline is 2 seconds for a QuickRetryException cause, else 30 seconds.
    @param text: the problem description
    @param e: the previous exception */
	public RetryableIOException(String text, Throwable e) {
		super(text, e);
		// The deadline is in nanoseconds and fixed at construction: 2,000,000,000 ns is 2 s, and
		// 30,000,000,000 ns is 30 s.
		deadline = Clock.nanoTime() + ((e instanceof QuickRetryException) ? 2000000000L : 30000000000L);
	}

	public RetryableIOException(Throwable cause) {
		this(null, cause);
	}

	public RetryableIOException(String text) {
		this(text, null);
	}

	/**
	 * Marks every RetryableIOException down the cause chain.
	 */
	public void ignore() {
		ignore = true;
		if (getCause() instanceof RetryableIOException)
			((RetryableIOException) getCause()).ignore();
	}

	/**
	 * Gives up if this exception is ignored, its own deadline has passed, or any chained
	 * RetryableIOException gives up.
	 */
	public boolean shouldGiveUp() {
		if (ignore)
			return true;
		if (Clock.nanoTime() > deadline)
			return true;
		if (getCause() instanceof RetryableIOException)
			if (((RetryableIOException) getCause()).shouldGiveUp())
				return true;
		return false;
	}

	public RetryableIOException duplicate() {
		// The wrapper gets a new 30-second deadline, but shouldGiveUp still checks this one
		// through the cause.
		return new RetryableIOException(this);
	}

	@Override
	public ChainedIOException copy() {
		return duplicate();
	}
}
