package app.ui;

class ActivateShellTask implements Runnable {
	final AbstractDialog owner;

	/**
	 * Constructor.
	 *
	 * @param dialog The dialog whose shell is activated
	 */
	ActivateShellTask(AbstractDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Activate.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The shell may be disposed between queuing and running, so check again.
		if (!owner.shell.isDisposed()) {
			owner.shell.setActive();
		}
	}
}
