package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Runs on the display thread after an access change: closes the progress shell and, when the
 * folder has children whose sharing is not changed with it, tells the user so.
 */
class SharedSubfolderNotice implements Runnable {

	private final ShareLockTask task;

	private final ProgressShell lock;

	private final Shell dialogShell;

	private final AccessControlDialogFacade share;

	SharedSubfolderNotice(ShareLockTask task, ProgressShell lock, Shell dialogShell, AccessControlDialogFacade share) {
		this.task = task;
		this.lock = lock;
		this.dialogShell = dialogShell;
		this.share = share;
	}

	public void run() {
		lock.close();
		if (task.hasPendingShares && !dialogShell.isDisposed()) {
			task.owner.showSuccess(dialogShell, Messages2.getString("ShareDialog.SubfoldersShared.title"),
					Messages2.getString("ShareDialog.SubfoldersShared.msg"));
		}
	}
}
