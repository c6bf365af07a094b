/*
 * Notifier action that hands each subscriber the manager's current backup list via onItemsAdded.
 */
package app.ui;

class BackupsChangedCallback implements BackupListener2<ItemListener> {
	final BackupSyncManager owner;

	BackupsChangedCallback(BackupSyncManager owner) {
		this.owner = owner;
	}

	public void accept(ItemListener subscriber) {
		subscriber.onItemsAdded(owner.backups);
	}
}
