/*
 * Hands a RefreshResultRunnable to ServiceLocator.runAsyncIfAlive, together with the dialog's
 * shell, instead of refreshing directly in this call.
 */
package app.ui;

class RefreshRunnable4 implements Runnable {
final SynchronizeFolderDialog owner; // $codepro.audit.disable

	RefreshRunnable4(SynchronizeFolderDialog owner) {
	this.owner = owner;
	}

	public void run() {
		ServiceLocator.runAsyncIfAlive(owner.getShell(), new RefreshResultRunnable(this));
	}
}
