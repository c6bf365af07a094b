package app.ui;

/**
 * Shows a reported error in a dialog over the current window. Runs on the display thread.
 */
class AddItemTask implements Runnable {
	final DialogManager owner;
	private final ErrorEvent error;

	AddItemTask(DialogManager owner, ErrorEvent error) {
		this.owner = owner;
		this.error = error;
	}

	public void run() {
		new ErrorMessageDialog(owner.findShell(null), error).open();
	}
}
