/*
 * Performs an access-right change off the display thread, scheduled by showAccessControl on the
 * OverdueWatcher. It first records whether the shared folder has children, then switches the
 * facade to private access and processes it, reporting failures through showError. In every case
 * it then posts SharedSubfolderNotice with itself, the progress shell and the facade to the
 * display, provided the dialog shell is not disposed.
 */
package app.ui;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

class ShareLockTask implements Runnable {
	/**
	 * Volatile because it is written on the worker thread while this task itself is handed to the
	 * display thread.
	 */
	volatile boolean hasPendingShares;
	final DialogManager owner;
	private final Shell dialogShell;
	private final AccessControlDialogFacade share;
	private final ProgressShell lock;

	ShareLockTask(DialogManager owner, Shell shell, AccessControlDialogFacade facade, ProgressShell lock) {
		this.owner = owner;
		this.dialogShell = shell;
		this.share = facade;
		this.lock = lock;
		this.hasPendingShares = false;
	}

	public void run() {
		try {
			try {
				this.share.getFolder().loadEntry(0);
				Collection items = this.share.getFolder().getChildren(false);
				this.hasPendingShares = items != null && !items.isEmpty();
			} catch (ItemException ignored) {
				// the children check is skipped; access is still changed below
			}
			this.share.setPrivateAccess(true);
			this.share.process();
		} catch (ErrorEvent exception) {
			this.owner.showError(exception);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			this.owner.showError(new ErrorEvent(e));
		} finally {
			if (!this.dialogShell.isDisposed()) {
				this.dialogShell.getDisplay().asyncExec(new SharedSubfolderNotice(this, lock, dialogShell, share));
			}
		}
	}
}
