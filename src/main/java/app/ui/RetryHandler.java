/*
 * Re-queues the original fetch task, so the whole fetch runs again.
 */
package app.ui;

class RetryHandler implements Runnable {
	final FetchListener run;

	RetryHandler(final FetchListener run) {
		this.run = run;
	}

	public void run() {
		Services2.getManager().getExecutor().execute(
						this.run.run.runnable);
	}
}
