/*
 * Receives the element fetch result for an entry and moves the follow-up onto executor tasks: an
 * update schedules SuccessHandler, a recoverable error schedules RetryHandler after a 5000 delay,
 * and any other error schedules FailureHandler.
 */
package app.ui;

class FetchListener implements ElementCallback {
	final FetchRunnable run;
	private final MessageHandler handler;

	FetchListener(final FetchRunnable run, final MessageHandler handler) {
		this.run = run;
		this.handler = handler;
	}

	public void onElementVerified(final Element2 element) {
	}

	public void onElementUpdated(final Element2 element) {
		// Multiplying by distinct primes records which events happened in the trace that toString
		// prints.
		this.run.cb.value.stateHash *= 7;
		Services2.getManager().getExecutor().execute(new SuccessHandler(
						this, element, handler));
	}

	public void onErrorReceived(final ElementException exception) {
		this.run.cb.value.stateHash *= 11;
		if (exception.isRecoverable()) {
			// retry the whole fetch later
			OverdueWatcher.INSTANCE.scheduleDelayed(5000, new RetryHandler(
							this));
		} else {
			Services2.getManager().getExecutor().execute(new FailureHandler(
							this, exception, handler));
		}
	}
}
