/*
 * Completes a successful fetch on the executor: unless the entry was disposed, it lowers the
 * pending fetch count, stores the element and hands the entry to the handler.
 */
package app.ui;

class SuccessHandler implements Runnable {
	final FetchListener run;
	private final Element2 element;
	private final MessageHandler handler;

	SuccessHandler(final FetchListener run,
			final Element2 element,
			final MessageHandler handler) {
		this.run = run;
		this.element = element;
		this.handler = handler;
	}

	public void run() {
		if (!this.run.run.cb.value.isDisposed()) {
			this.run.run.cb.value.pendingFetches--;
			this.run.run.cb.value.setStoredValue(element);
			handler.handle(this.run.run.cb.value);
		}
	}
}
