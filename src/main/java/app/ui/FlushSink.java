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
	 * Waits until the servers confirmed the store; an interruption or a failed store is thrown on
	 * (a remote error unchecked).
	 */
	@SneakyThrows
	public void flush() throws InterruptedException, ChainedIOException {
		awaitResultInterruptibly();
	}

}
