package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Applies the access rights chosen in the dialog off the display thread. A failure goes to the
 * DialogManager's error report; afterwards the progress shell is closed on the display thread,
 * as long as the dialog shell is still alive.
 */
class ProcessRunner implements Runnable {
	final DialogManager owner;
	private final Shell dialogShell;
	private final AccessControlDialogFacade facade;
	private final ProgressShell progress;

	ProcessRunner(DialogManager owner, Shell shell, AccessControlDialogFacade facade, ProgressShell progress) {
		this.owner = owner;
		this.dialogShell = shell;
		this.facade = facade;
		this.progress = progress;
	}

	public void run() {
		try {
			facade.process();
		} catch (ErrorEvent e) {
			owner.showError(e);
		} finally {
			if (!dialogShell.isDisposed()) {
				dialogShell.getDisplay().asyncExec(new CloseResourceTask(this, progress));
			}
		}
	}
}
