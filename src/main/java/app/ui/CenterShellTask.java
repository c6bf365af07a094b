package app.ui;

class CenterShellTask implements Runnable {
	final AbstractDialog owner;

	/**
	 * Constructor.
	 *
	 * @param dialog The dialog whose shell is centered
	 */
	CenterShellTask(AbstractDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Center shell.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Reads the owner's shell at run time and centres it.
		WidgetFactory.centerShell(owner.shell);
	}
}
