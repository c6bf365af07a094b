/*
 * Adds each changed, non-hidden fragment task to the status service's pending set. A task is
 * skipped if it already appears in the status table of a root folder currently being synced or
 * backed up. The listener reads the service's sets directly.
 */
package app.ui;

import java.util.Iterator;
import java.util.Set;

class PendingItemListener implements BackupListener2 {
	final StatusService service;

	PendingItemListener(final StatusService service) {
		this.service = service;
	}

	public void onItemChanged(final FragmentTask job) {
		if (job != null && !job.getStateMachine().isHidden()) {
			for (final Set target : new Set[] { service.syncInProgress, service.backupInProgress }) {
				for (final Iterator iter = target.iterator(); iter.hasNext();) {
					final BackupConfig backup = (BackupConfig) iter.next();

					try {
						final RemoteFolder location = backup.getRoot();
						final EntryCollection table = location.getStatus();

						// A missing status table on any in-progress root ends the check, and the
						// job is not added.
						if (table == null) {
							return;
						}

						for (final ReadStream head : table.getFiles()) {
							if (head.equals(job)) {
								return;
							}
						}
					} catch (final ItemException ignored) {}
				}
			}

			service.pendingItems.add(job);
		}
	}

	@Override
	public void accept(final Object info) {
		// The info object is cast to FragmentTask, so other types throw ClassCastException.
		onItemChanged((FragmentTask) info);
	}

}
