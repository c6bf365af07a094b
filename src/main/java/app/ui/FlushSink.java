package app.ui;

import lombok.SneakyThrows;

/**
 * handleFlush carries no value, so it signals completion instead of setting a result.
 */
public class FlushSink extends ResponseFuture implements FlushHandler2 {

	@Override
	public void handleFlush() {
		super.signal();
	}

	/**
	 * Waits until the servers confirmed the store; a failure (or an interruption) is thrown on,
	 * unchecked.
	 */
	@SneakyThrows
	public void flush() {
		awaitResultInterruptibly();
	}

}
