/*
 * Shows a name prompt on the owning insert task's control.
 */
package app.ui;

class InsertRequestRunnable implements Runnable {

	private final TextInputDialog request;
	final FileInsertTask owner;

	InsertRequestRunnable(FileInsertTask owner, TextInputDialog request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		try {
			// An abort here is swallowed, so the caller goes on to read the dialog value.
			ServiceLocator.getUi().promptInput(owner.control, request);
		} catch (TaskAbortException e) {
			// ignore
		}
	}
}
