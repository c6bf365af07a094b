package app.ui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The folder in the tree that holds the backup of one folder of one machine (a FileNode element,
 * key type 26). It can be removed from the account with all its change sets.
 */
public class RemovableSyncFolder extends RemoteFolder {

	/**
	 * The backup points (change set times) this handle still counts as kept; read from the
	 * history on first use. Items in the recycle bin that no kept point needs can be purged.
	 */
	private HashSet localIds;

	public RemovableSyncFolder(KeyPair ref) {
		super(ref);
	}

	/**
	 * The kept backup points, as Long times: this handle's own set, not a copy.
	 */
	public synchronized HashSet getLocalIds() {
		if (localIds == null) {
			localIds = new HashSet(getFileNode().getHistoryOrNew().getIds());
		}
		return localIds;
	}

	/**
	 * Stops counting the given backup points as kept, so a purge lets go of what only they need.
	 */
	public synchronized void removeLocalIds(Set ids) {
		getLocalIds().removeAll(ids);
	}

	/**
	 * The name shown for a backup of the machine: its host name, or its id when it has none.
	 */
	public static String formatName(MachineId endpoint, String hostName) {
		if (hostName != null && hostName.length() > 0) {
			return hostName;
		}
		return String.valueOf(endpoint);
	}

	public FileNode getFileNode() {
		return (FileNode) getNode();
	}

	/**
	 * The key the backing machine registers its handler under.
	 */
	public KeyPair getBackupId() {
		return getRef();
	}

	public MachineId getOwner() {
		return getFileNode().getOwner();
	}

	/**
	 * The backed-up folder on the owning machine; null for a folder of this machine's own store.
	 */
	public String getPath() {
		return getFileNode().getPath();
	}

	public String getNameString() {
		return formatName(getOwner(), getFileNode().getDisplayName());
	}

	public boolean isReady() throws InterruptedException {
		return getFileNode().isReadable();
	}

	public boolean isRemoved() {
		return getFileNode().isDeleted();
	}

	/**
	 * Blocks until the element is loaded or the time is up.
	 */
	public void waitForLoad(long timeoutMillis) {
		try {
			getFileNode().loadWithDepth((int) Math.min(Integer.MAX_VALUE, timeoutMillis));
		} catch (WaitTimeoutException e) {
			// isReady tells the caller.
		}
	}

	/**
	 * The backup's schedule (the file node's time window).
	 */
	public ScheduleEntry getSettings() {
		return getFileNode().getTimeWindow();
	}

	/**
	 * When the last backup ran, null before the first.
	 */
	public Calendar getLastBackupTime() throws ItemException {
		return getSettings().getLastRun();
	}

	/**
	 * The name of the logger the backup of this folder writes to, as SyncFolder names its own.
	 */
	public String getLoggerName() {
		return "com.lanladex.service.user.sync.log." + getKey();
	}

	/**
	 * Records a backup run's report in the folder's history (the FileNode's, as SyncFolder records
	 * its own through the same transaction), stamped now; the caller awaits its execution. With
	 * notify set, listeners hear of the change at once.
	 */
	public Transaction2 submitReport(TransferReport report, boolean notify) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(Clock2.getSyncedTime());
		Transaction2 update = new ScheduleCopyAction(getOwnerKey(), getKey(), now, report).watch();
		if (notify) {
			fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
		}
		return update;
	}

	/**
	 * Tells the listeners that a backup run of this folder is over, whatever its outcome.
	 */
	public void backupEnded() {
		fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
	}

	/**
	 * The newest change set, null before the first backup.
	 */
	public ChangeSet getLatestChangeSet() {
		return getFileNode().getSnapshot();
	}

	/**
	 * Change sets from the newest one back, skipping the first from and taking at most count.
	 *
	 * @param newestFirst the order of the result; false gives the oldest of them first
	 */
	public List listChangeSets(int from, int count, boolean newestFirst) throws InterruptedException, ItemException {
		ArrayList result = new ArrayList();
		int index = 0;
		for (ChangeSet c = getLatestChangeSet(); c != null && result.size() < count; c = c.getPrevious()) {
			if (index++ >= from) {
				result.add(c);
			}
		}
		if (!newestFirst) {
			Collections.reverse(result);
		}
		return result;
	}
}
