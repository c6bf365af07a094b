/*
 * Fires the delayed sync-change notification, then clears the manager's pending-task slot so later
 * changes schedule again.
 */
package app.ui;

class ResetScheduledTask implements Runnable {
	final BackupSyncManager owner;

	ResetScheduledTask(BackupSyncManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.notifier.fire(new ResultHandler(this));
		owner.scheduledTask = null;
	}
}
