package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a message box with the given icon, title and message over the control's shell. Runs on
 * the display thread.
 */
class InfoPopupTask implements Runnable {
	final DialogManager owner;
	private final Control control;
	private final int iconFlag;
	private final String title;
	private final String message;

	InfoPopupTask(DialogManager owner, Control control, int iconFlag, String title, String message) {
		this.owner = owner;
		this.control = control;
		this.iconFlag = iconFlag;
		this.title = title;
		this.message = message;
	}

	public void run() {
		Shell shell = owner.findShell(control);
		boolean temporary = shell == null;
		if (temporary) {
			shell = new Shell(owner.getDisplay());
		}
		try {
			MessageBox box = new MessageBox(shell, iconFlag | SWT.OK);
			box.setText(title == null ? "" : title);
			box.setMessage(message == null ? "" : message);
			box.open();
		} finally {
			if (temporary) {
				shell.dispose();
			}
		}
	}
}
