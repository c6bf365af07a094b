/*
 * Completes a failed fetch on the executor: unless the entry was disposed, it lowers the pending
 * fetch count, records the failure and hands the entry to the message handler.
 */
package app.ui;

class FailureHandler implements Runnable {
	final FetchListener run;
	private final ElementException exception;
	private final MessageHandler handler;

	FailureHandler(final FetchListener run,
			final ElementException exception,
			final MessageHandler handler) {
		this.run = run;
		this.exception = exception;
		this.handler = handler;
	}

	public void run() {
		if (!this.run.run.cb.value.isDisposed()) {
			this.run.run.cb.value.pendingFetches--;
			this.run.run.cb.value.setFailure(exception);
			handler.handle(this.run.run.cb.value);
		}
	}
}
