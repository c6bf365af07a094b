/*
 * Runs the DropMetaDialogPage for askOptions through syncExec. It bounces the dock icon, builds
 * the model from fileName and flag and opens the page under the resolved parent shell. It then
 * stores whether the page completed in slot 0 and the don't-show-again choice in slot 1.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class SyncCheckTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final String fileName;
	private final boolean flag;
	private final Boolean[] results;

	SyncCheckTask(DialogManager owner, Control target, String fileName, boolean flag, Boolean[] results) {
		this.owner = owner;
		this.target = target;
		this.fileName = fileName;
		this.flag = flag;
		this.results = results;
	}

	public void run() {
		ServiceLocator.getService(ExternalBrowser.class).bounceDock();
		Shell shell = owner.findParentShell(target);
		DropMetaDialogModel decisionFacade = new DropMetaDialogModel(this.fileName, this.flag);
		DropMetaDialogPage dialog = new DropMetaDialogPage(shell, decisionFacade);
		dialog.open();
		dialog.onFinish();
		this.results[0] = dialog.isCompleted();
		this.results[1] = dialog.getDontShowAgain();
	}
}
