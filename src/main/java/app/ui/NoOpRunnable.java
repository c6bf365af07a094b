/*
 * Runnable that holds a FragmentFacade reference and does nothing when run.
 */
package app.ui;

class NoOpRunnable implements Runnable {
	final FragmentFacade facade;

	NoOpRunnable(FragmentFacade ff) {
		facade = ff;
	}

	public void run() {
		// intentionally empty
	}
}
