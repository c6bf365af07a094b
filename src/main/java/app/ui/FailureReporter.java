package app.ui;

/**
 * Single-method sink used by ExceptionFeedbackConverter and CompletionLatch.
 */
public interface FailureReporter {

	/** Async reporting channel. Receives the failure, or null on success. */
	public void report(ErrorEvent e);
}
