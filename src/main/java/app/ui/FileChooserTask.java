/*
 * Lets showProgress open a ProgressDialog2 from a non-UI thread; run through syncExec, it resolves
 * the parent shell and opens the dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class FileChooserTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final ProgressTask chooser;

	FileChooserTask(DialogManager owner, Control control, ProgressTask task) {
		this.owner = owner;
		this.target = control;
		this.chooser = task;
	}

	public void run() {
		new ProgressDialog2(owner.findParentShell(target), chooser).open();
	}
}
