package app.ui;

/**
 * Wraps a runnable handed to Display.syncExec so that the caller can wait until it has run.
 * Exceptions are not caught: SWT hands them to the caller of syncExec.
 */
class BlockingRunnable implements Runnable {

	private final Runnable task;

	private boolean done;

	BlockingRunnable(Runnable task) {
		this.task = task;
	}

	public void run() {
		try {
			task.run();
		} finally {
			synchronized (this) {
				done = true;
				notifyAll();
			}
		}
	}

	/**
	 * Waits until the task has run. An interrupt ends the wait and sets the thread's interrupt
	 * flag again.
	 */
	synchronized void awaitCompletion() {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
