/*
 * Rejection handler for a thread pool. It reports high load to its OverdueWatcher and then falls
 * through to AbortPolicy, which throws RejectedExecutionException.
 */
package app.ui;

import java.util.concurrent.ThreadPoolExecutor;

class LoggingAbortPolicy extends ThreadPoolExecutor.AbortPolicy {

	final OverdueWatcher manager;

	LoggingAbortPolicy(OverdueWatcher outer) {
		this.manager = outer;
	}

	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		manager.reportHighLoad("suspiciously high number of overdue threads: rejecting tasks");
		super.rejectedExecution(r, e);

	}
}
