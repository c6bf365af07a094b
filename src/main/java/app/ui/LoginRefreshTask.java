/*
 * Post-login job: registers missing backup handlers first, then rebuilds the backup and sync
 * lists.
 */
package app.ui;

class LoginRefreshTask implements Runnable {
	final BackupSyncManager owner;

	LoginRefreshTask(BackupSyncManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.checkRunningBackups();
		owner.refreshSyncs();
	}
}
