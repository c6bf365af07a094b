/*
 * Mirrors the manager's backup and sync lists, subscribes to each entry's events, and turns those
 * events into EventType2 notifications on the application event router. onItemsAdded replaces the
 * tracked backups and onItemsRemoved the tracked syncs, each with a copy of the given list.
 * Entries that drop out get a FINISHED event. All methods are synchronized, so list replacement
 * and event handling never interleave.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupSyncListener implements ResultCallback3, ItemListener  {
	private static final Logger log=  LoggerFactory.getLogger(BackupSyncListener.class);

	private List backups = new ArrayList(0);
	private List syncs = new ArrayList(0);

	public BackupSyncListener(BackupSyncManager mgr)
	{
		// Seeds both lists before registering, so the first notifier callback is diffed against
		// the current state.
		onItemsAdded(mgr.getBackups());
		onItemsRemoved(mgr.getSyncs());
		mgr.getNotifier().addListener(this);
	}

	public synchronized void onItemsAdded(List b) {
		List mbcs = new ArrayList(b);
		// What remains of the old list are entries absent from the new one; e.g. old [A,B] and new
		// [B,C] leave [A], which gets BACKUP_FINISHED.
		backups.removeAll(mbcs);
		for (Iterator iterator = backups.iterator(); iterator.hasNext();) {
			BackupConfig oldBackup = (BackupConfig) iterator.next();
			App.getEventRouter().fireSync(EventType2.BACKUP_FINISHED, this, oldBackup);
		}
		for (Iterator iterator = mbcs.iterator(); iterator.hasNext();) {
			BackupConfig newBackup = (BackupConfig) iterator.next();
			// Runs for every entry of the new list, including ones already tracked before.
			newBackup.getListeners().addListener(this);
			// The status getters can throw ItemException; it is ignored, so one entry's failure
			// does not stop subscribing the rest.
			try {
				log.debug("adding backup: " + newBackup + " Thread-ID:" + Thread.currentThread().getId() + "\tbackup running: " + newBackup.isPaused() + " hasUploads: " + newBackup.isLocked());
			} catch (ItemException ignored) {
			}

		}
		backups = mbcs;
	}

	public synchronized void onItemsRemoved(List b) {
		List mscs = new ArrayList(b);
		// Same diff as for backups: old syncs missing from the new list get SYNC_FINISHED.
		syncs.removeAll(mscs);
		for (Iterator iterator = syncs.iterator(); iterator.hasNext();) {
		   SyncFolder oldsync =	(SyncFolder) iterator.next();
		   App.getEventRouter().fireSync(EventType2.SYNC_FINISHED, this, oldsync);
		}
		for (Iterator iterator = mscs.iterator(); iterator.hasNext();) {
			SyncFolder newsync = (SyncFolder) iterator.next();
			newsync.getListeners().addListener(this);
			try {
				log.debug("adding sync: " + newsync + " Thread-ID:" + Thread.currentThread().getId() + "\tsync running: " + newsync.isPaused() + " hasUploads: " + newsync.isLocked());
			} catch (ItemException ignored) {
			}

		}
		syncs = mscs;
	}

	public synchronized void onResult(SyncElement source, EventType t, Object data) {
		Boolean progresUpdate = null;
		if (data instanceof Boolean) {
			progresUpdate = (Boolean) data;
		}
		// BACKUP_PROGRESS_CHANGED passes only when data is a Boolean; every other event type
		// passes for any BackupConfig source.
		if (source instanceof BackupConfig && (t != EventType.BACKUP_PROGRESS_CHANGED || (progresUpdate != null && t == EventType.BACKUP_PROGRESS_CHANGED))) {
			BackupConfig bc = (BackupConfig) source;
			try{
				// Events from a source that is not ready are dropped.
				if (bc.isReady()) {
					log.debug("type: " + t + " MElement: " + source + " Data:" + data + " Thread-ID:" + Thread.currentThread().getId() + "\tbackup running: " + bc.isPaused() + " hasUploads: " + bc.isLocked());
					// Enabled or deleted and still tracked means started. Otherwise the event
					// means finished, or failed when getProblem is set. An active backup selects the
					// BACKUP_ notifications, an inactive one the SYNC_ notifications.
					if ((bc.isEnabled() || bc.isDeleted()) && (backups.contains(bc) || syncs.contains(bc))) {
						if (bc.isActive())
							App.getEventRouter().fireSync(EventType2.BACKUP_STARTED, this, bc);
						else
							App.getEventRouter().fireSync(EventType2.SYNC_STARTED, this, bc);
					} else {
						if (bc.isActive())
							if (bc.getProblem() != null) {
								App.getEventRouter().fireSync(EventType2.BACKUP_FAILED, this, bc);
							} else {
								App.getEventRouter().fireSync(EventType2.BACKUP_FINISHED, this, bc);
							}
						else {
							if (bc.getProblem() != null) {
								App.getEventRouter().fireSync(EventType2.SYNC_FAILED, this, bc);
							} else {
								App.getEventRouter().fireSync(EventType2.SYNC_FINISHED, this, bc);
							}
						}
					}
				}
			}
			catch (ItemException ignored) {}
		}
	}
}
