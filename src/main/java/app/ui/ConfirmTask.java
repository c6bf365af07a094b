package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks a yes/no question over the control's shell and stores true in slot 0 of the result when
 * the user says yes. Runs on the display thread.
 */
class ConfirmTask implements Runnable {
	final DialogManager owner;
	private final Control control;
	private final String question;
	private final String detail;
	private final boolean[] result;

	ConfirmTask(DialogManager owner, Control control, String question, String detail, boolean[] result) {
		this.owner = owner;
		this.control = control;
		this.question = question;
		this.detail = detail;
		this.result = result;
	}

	public void run() {
		Shell shell = owner.findShell(control);
		boolean temporary = shell == null;
		if (temporary) {
			shell = new Shell(owner.getDisplay());
		}
		try {
			MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			box.setText(question == null ? "" : question);
			box.setMessage(detail == null ? (question == null ? "" : question) : detail);
			result[0] = box.open() == SWT.YES;
		} finally {
			if (temporary) {
				shell.dispose();
			}
		}
	}
}
