package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Opens a question dialog with its "don't ask again" box over the control's shell and waits
 * until it is closed; the answer stays in the dialog's model. Runs on the display thread.
 */
class OpenDialogTask implements Runnable {
	final DialogManager owner;
	private final Control control;
	private final AgainQuestionDialog dialog;

	OpenDialogTask(DialogManager owner, Control control, AgainQuestionDialog dialog) {
		this.owner = owner;
		this.control = control;
		this.dialog = dialog;
	}

	public void run() {
		ConfirmDialog view = new ConfirmDialog(dialog, owner.findShell(control));
		view.open();
		view.onFinish();
	}
}
