/*
 * Wraps a stored sync or backup record, read through getSyncInfo, for the UI and drives its
 * background sync. Most getters read the record or its schedule metadata again on each call.
 * initSync creates a SyncManager and keeps it; restartSync, stopSync, save and resume then start
 * or stop it, and onEvent reacts to GENERAL, DELETED and LOGOUT events. registerListener attaches
 * a SyncFolderListener to the remote folder, which calls back into syncFolder and restartSync, so
 * changes to the remote folder relink or remove this record. getProgress caches a merged progress
 * snapshot for a short time, and backupFrom clears that cache.
 */
package app.ui;

import lombok.SneakyThrows;

import java.io.File;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncFolder extends SyncElement implements BackupConfig {

	private static final Logger log = LoggerFactory.getLogger(SyncFolder.class);



	/**
	 * volatile so the value for busy will be updated all over the thread
	 */
	private volatile boolean busy = false;

	/**
	 * Set by save and cleared by resume; while it is true, restartSync stops the sync instead of
	 * starting it, and isScheduled reports it.
	 */
	private volatile boolean paused = false;

	/**
	 * Progress cached by getProgress; backupFrom sets it to null so the next read rebuilds it.
	 */
	private ChangeSet snapshot;

	/**
	 * Read and written only through isInitialized and setInitialized; nothing else here changes
	 * it.
	 */
	private boolean initialized = false;

	/**
	 * @param source an element
	 */
	public SyncFolder(KeyPair source) {
		super(source);
	}

	/**
	 * @return the sync info record.
	 */
	@SneakyThrows
	public FileRecord getSyncInfo() {
		// Undeclared.mayThrow lets this try block declare ElementException so it can be caught;
		// getStateBase failures leave as ItemException, which @SneakyThrows lets out undeclared.
		try {
			Undeclared.mayThrow(ElementException.class);
			return (FileRecord) super.getStateBase();
		} catch (ElementException e) {
			// a removed sync or backup: the callers' ItemException tells it by isDeleted
			throw new ItemException(e);
		}
	}

	/**
	 * Returns the shared root from ItemManager, not a value kept per folder; getRootItem returns
	 * the same.
	 */
	public UserRoot getUserRoot() {
		return ItemManager.getRootStore();
	}

	/**
	 * Null until the first getHistory call creates it.
	 */
	private TransferListenerSet history;

	/**
	 * Created on first use and added to this folder's listeners, so every result reaching the
	 * folder is fired as an event to the history's listeners.
	 */
	public synchronized TransferListenerSet getHistory() {
		// The method is synchronized, so concurrent first calls create and register only one set.
		if (history == null) {
			history = new TransferListenerSet();
			getListeners().addListener(history);
		}
		return history;
	}

	/**
	 * @return the status
	 */
	public byte getStatus() {
		// The record's kind byte; isEmptyAllowed tests it for 2 and isActive for 1.
		return getSyncInfo().getKind();
	}

	/**
	 * Whether the local folder may be empty when a run starts: a sync of kind 2 (what
	 * FileDownloadHandler creates to download into a new folder) starts from an empty one, a
	 * backup of an empty folder is refused.
	 */
	public boolean isEmptyAllowed() {
		return getStatus() == 2;
	}

	public ScheduleEntry getSettings() throws ItemException {
		return getSyncInfo().getMetadata();
	}
	
	/**
	 * @return the options
	 */
	public TimePeriod getOptions() {
		return getSyncInfo().getMetadata().getInterval();
	}
	
	/**
	 * @return the lastRun
	 */
	public Calendar getLastRun() {
		return getSyncInfo().getMetadata().getNextDue();
	}

	/**
	 * @return the nextRun
	 */
	public Calendar getNextRun() {
		return getSyncInfo().getMetadata().computeNextDue();
	}

	public Calendar getLastBackupTime() throws ItemException {
		return getSyncInfo().getMetadata().getLastRun();
	}

	/**
	 * @return the textual representation of the last finished date
	 */
	public String getDescription() {
		// A record with no finished run yet shows the localized Never text; an ItemException, for
		// example from a removed record, shows an ellipsis instead.
		try {
			Calendar lastTime = getSyncInfo().getMetadata().getLastRun();
			if (lastTime == null) {
				return Messages2.getString("BackupPropertiesFacade.Never");
			}
			return Formatter.formatDateTime(lastTime.getTimeInMillis());
		} catch (ItemException e) {
			return "...";
		}
	}

	public String getRemotePath() {
		// The record's checksum string goes in as the path part and its content's MachineId as the
		// id; getSyncInfo is read twice.
		return formatWithId(getSyncInfo().getContent(), getSyncInfo()
				.getChecksum());
	}

	private static String formatWithId(MachineId address, String relativePath) {
		// Example: path "photos" and a machine whose id is 42 give "photos (Id 42)".
		return relativePath + " (Id " + address.getId() + ")";
	}

	public String getPath() throws ItemException {
		return getSyncInfo().getPath();
	}

	/**
	 * @return <code>true</code> if this folder is ready.
	 */
	public boolean isReady() throws ItemException {
		// Ready only when the machine the record names equals this network's local peer; the
		// asserts state that neither side may be null.
		assert getSyncInfo().getContent() != null;
		assert DataApplication.currentNetwork() != null;
		return getSyncInfo().getContent().equals(DataApplication.currentNetwork().getLocalPeer());
	}

	public ScheduleAction startBackup(FilePatternFilter folder, Calendar start, TimePeriod period)
		throws InterruptedException,
		ErrorEvent
	{
		// Creates the schedule action for this record, starts it with watch and blocks until it
		// has run; an existing SyncManager is then restarted, and without one nothing more is
		// started.
		try {
			ScheduleAction task = new ScheduleAction(getSyncInfo(), folder, start, period);
			task.watch();
			task.awaitExecution();
			SyncManager runner = syncTask;
			if (runner != null) {
				runner.restart();
			}
			return task;
		} catch (ItemException e) {
			throw new ErrorEvent(e);
		} catch (DuplicateException e) {
			return null;
		} catch (CacheException e) {
			throw new ErrorEvent(e);
		}
	}

	public void backupFrom(TransferReport limiter, long snapshot) throws ItemException, CacheException {

		assert limiter != null;
		// Clearing busy first makes isDirty false from here on, so getProgress then merges a
		// manager status only when that status is original.
		setBusy(false);
		// Only MINUTE-interval records compare progress; for every other interval changed stays
		// true and last stays the current time, so an update is always written.
		boolean changed = true;
		Calendar last = Calendar.getInstance();
		if (TimePeriod.MINUTE.equals(getOptions())) {
			ChangeSet progress = getSyncInfo().getHistory();
			Calendar expected = getLastBackupTime();
			// With no previous run, or a run older than snapshot, the report counts as changed
			// without comparing anything.
			if ((expected == null) || (expected.getTimeInMillis() < snapshot)) {
				changed = true;
			} else {
				// Otherwise the report is applied to a copy of the stored history, and the copy is
				// compared on total count, failures, file count and lines; equal counts with
				// different lines still count as changed.
				ChangeSet newProgress = progress.copy().apply(
						limiter, snapshot);
				changed = (progress.getTotalCount() != newProgress
						.getTotalCount())
						|| (progress.getFailures() != newProgress.getFailures())
						|| (progress.getFileCount() != newProgress
								.getFileCount())
						|| (!progress.getLines()
								.equals(newProgress.getLines()));
			}
			// The run time used is snapshot when it is positive, else the last backup time, else
			// the current time from Calendar.getInstance.
			if (snapshot > 0) {
				last.setTimeInMillis(snapshot);
			} else if (expected != null) {
				last.setTimeInMillis(expected.getTimeInMillis());
			}
		}
		// Drops the cached progress so the next getProgress rebuilds it from the stored history.
		this.snapshot = null;
		if (changed) {
			// The copy action for this element carries the run time and the report; awaitExecution
			// blocks until it has run.
			ScheduleCopyAction update =
					new ScheduleCopyAction(getOwnerKey(), getKey(),
							last, limiter);
			update.watch();
			update.awaitExecution();
		} else {
			// progress is unchanged, only notify listeners
			fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
		}
	}

	/**
	 * @return the problem, may be <code>null</code>
	 */
	public synchronized Throwable getProblem() {
		// Null while no SyncManager exists; otherwise whatever the manager reports.
		SyncManager runner = syncTask;
		if (runner != null) {
			return runner.getProblem();
		}
		return null;
	}

	/**
	 * The message of the running sync's problem, or null while there is none.
	 */
	public String getStatusText() {
		Throwable problem = getProblem();
		return problem == null ? null : problem.getMessage();
	}

	@Override
	public void onEvent(Element2 source, EventType type, Object data) throws ItemException {
		// The superclass handles the event first; when Flags.flagSeven is set, nothing more is
		// done.
		super.onEvent(source, type, data);
		if (Flags.flagSeven) {
			return;
		}
		// On GENERAL, a folder owned by the signed-in user gets its remote listener (only once),
		// and a record whose machine is not the local peer has its sync stopped; failures are only
		// logged.
		if (type == EventType.GENERAL) {
			try {
				if (isLocal()) {
					registerListener();
				}
				if (!isReady()) {
					stopSync();
				}
			} catch (ItemException e) {
				log.error("", e);
			}
		} else if (type == EventType.DELETED) {
			DataApplication.currentNetwork().getConfig().removeHandler(getKey());
			stopSync();
			unregisterListener();
			deleteLocalFiles();
		} else if (type == EventType.LOGOUT) {
			stopSync();
		}
	}


	/**
	 * Does nothing unless isReady holds; the manager is created once and kept, and restartSync
	 * then starts it unless the remote folder is trashed or this folder is paused.
	 */
	public void initSync(ConnectionPool proxyPool) throws ItemException {
		if (isReady()) {
			synchronized (this) {
				if (syncTask == null) {
					syncTask = new SyncManager(this, proxyPool);
				}
				restartSync();
			}
		}
	}

	final synchronized void restartSync() {
		SyncManager task = syncTask;
		if (task != null) {
			try {
				// A trashed or paused folder stops the task, and a task that is already running is
				// left alone; if reading the remote folder fails, the task keeps its current
				// state.
				if (getRemoteFolder().isTrashed() || paused) {
					stopSync();
				} else if (!task.isRunning()) {
					task.start();
				}
			} catch (ItemException e) {
			}
		}
	}

	/**
	 * Keeps the SyncManager, so a later restartSync can start the same one again.
	 */
	private synchronized void stopSync() {
		SyncManager task = syncTask;
		if (task != null) {
			task.stop();
		}
	}

	private synchronized void unregisterListener() {
		// syncListener is cleared only after removal succeeds; if reading the remote folder fails
		// the reference stays, so registerListener will not attach a second listener.
		if (syncListener != null) {
			try {
				RemoteFolder folder = getRemoteFolder();
				folder.getListeners().removeListener(syncListener);
				syncListener = null;
			} catch (ItemException e) {
			}
		}
	}

	private synchronized void registerListener() throws ItemException {
		// Attaches at most one listener; syncFolder then links this record into the folder right
		// away instead of waiting for the first event.
		if (syncListener == null) {
			RemoteFolder folder = getRemoteFolder();
			syncListener = new SyncFolderListener(this, folder);
			folder.getListeners().addListener(syncListener);
			syncFolder(folder);
		}
	}

	/**
	 * Links this sync info into the folder, or removes the sync info when the
	 * folder is no longer accessible.
	 */
	void syncFolder(RemoteFolder folderItem) {
		// getSyncInfo is called here only to learn whether the record still exists; if it has been
		// removed, the outer catch detaches the listener and stops the sync.
		try {
			Undeclared.mayThrow(ItemException.class);
			getSyncInfo();
			try {
				// The ref is added only when this user may add files to the folder and the
				// folder's node does not list the ref yet.
				if (folderItem.getPermissions().allows(Permission.ADD_FILES)
						&& !ArrayHelper.contains(
								folderItem.getNode().getRefs(), getRef())) {
					new LocationUpdateOperation(folderItem.getNode(), getRef()).watch();
				}
			} catch (ItemException e) {
				// A deleted folder, or one failing with an ElementSecurityException cause, has
				// this record's keys removed and its sync stopped; other ItemExceptions are
				// ignored, and a NotLoggedInException is wrapped so it is logged like the rest.
				if (e.isDeleted()
						|| e.getCause() instanceof ElementSecurityException) {
					try {
						log.info("folder " + folderItem.getKey()
								+ " is not accessible, removing sync info "
								+ getKey());
						try {
							new RemoveKeysOp(getSyncInfo()).watch();
						} catch (NotLoggedInException ex) {
							throw new ItemException(ex);
						}
						stopSync();
					} catch (ItemException ex) {
						log.error("could not remove sync info " + getKey(), ex);
					}
				}
			}
		} catch (ItemException e) {
			// Only a deleted record detaches and stops; any other failure leaves the listener and
			// the sync as they are.
			if (e.isDeleted()) {
				unregisterListener();
				stopSync();
			}
		}
	}

	/**
	 * Set only by initSync and never cleared here; most readers copy it to a local and test that
	 * copy for null.
	 */
	private SyncManager syncTask;

	/**
	 * The listener registerListener attaches to the remote folder; null while none is attached.
	 */
	private ResultCallback3 syncListener;
	
	/**
	 * Deletes only the files whose names start with this folder's database prefix and then the
	 * directory itself; File.delete does not remove a directory that still holds other files.
	 */
	private synchronized void deleteLocalFiles() {
		File dir = getSyncDirectory();
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {
				String dbPrefix = getDatabaseName();
				for (File file : files) {
					if (file.getName().startsWith(dbPrefix)) {
						file.delete();
					}
				}
			}
			dir.delete();
		}
	}

	public void addListener(ResultCallback3 task) {
		getListeners().addListener(task);
	}

	/**
	 * Reuses the cached snapshot while it is at most 1000 Clock2 units old. Otherwise it starts
	 * from the stored history and, when an existing manager's status is original or the folder is
	 * busy, applies that status to a copy, leaving the stored history unchanged. Example: created
	 * at 5000 and read at 6000, it is reused; read at 6001, it is rebuilt.
	 */
	public ChangeSet getProgress() throws ItemException {
		ChangeSet snapshot = this.snapshot;
		long now = Clock2.getSyncedTime();
		if (snapshot == null || (now - snapshot.getCreatedAt()) > 1000) {
			snapshot = getSyncInfo().getHistory();
			SyncManager runner = syncTask;
			if (runner != null) {
				TransferReport limiter = runner.getStatus();
				if ((limiter != null) && (limiter.isOriginal() || isDirty())) {
					snapshot = snapshot.copy();
					snapshot.apply(limiter, now);
				}
			}
			this.snapshot = snapshot;
		}
		return snapshot;
	}

	public String getDisplayName() throws ItemException {
		return getRemoteFolder().getDisplayName();
	}

	public RemoteFolder getRemoteFolder() throws ItemException {
		return (RemoteFolder) ItemManager.getInstance().getItemRef(getSyncInfo().getParentRef());
	}

	/**
	 * The location's root is the remote folder.
	 */
	public RemoteFolder getRoot() throws ItemException {
		return getRemoteFolder();
	}

	/**
	 * The owner of the location is the owner of this element.
	 */
	public ElementKey getOwner() {
		return getOwnerKey();
	}

	/**
	 * Reports whether the manager has pending work, not the paused flag (isScheduled does that);
	 * false without a manager.
	 */
	public boolean isPaused() {
		return syncTask != null ? syncTask.hasPending() : false;
	}

	/**
	 * Example: a key whose getCategoryAndId is 42 gives "42_", the prefix deleteLocalFiles
	 * matches.
	 */
	public String getDatabaseName() {
		ElementKey key = getKey();
		return String.valueOf(key.getCategoryAndId()) + '_';
	}

	public String getLogFilePath() throws ItemException, PayloadException {
		File logDirectory = Settings2.get().getIndex().getLogDir();
		String logdir = logDirectory.getAbsolutePath();

		// Strips backslash, slash, pipe, question mark, asterisk, angle brackets, quote, colon,
		// line breaks and tabs, so "a/b:c" becomes "abc" and the path ends in "sync_abc_" plus the
		// key id and ".log.txt".
		String displayName =
				getDisplayName().replaceAll("[\\\\/|?*<\":>\r\n\t]", "");
		String logFilePath =
				logdir + File.separator + "sync_" + displayName + "_"
						+ getKey().getCategoryAndId() + ".log.txt";
		return logFilePath;
	}

	public String getLoggerName() {
		return "com.lanladex.service.user.sync.log." + getKey();
	}

	public String getChecksum() {
		return getSyncInfo().getChecksum();
	}

	/**
	 * Taken from the settings index with no reference to this folder, so every folder gets the
	 * same directory and deleteLocalFiles deletes only this folder's prefixed files.
	 */
	public File getSyncDirectory() {
		return Settings2.get().getIndex().getLocalDir();
	}

	public boolean isLocked() throws ItemException {
		// True while the folder is ready and any file task in the remote folder's status is not
		// completed; the status is fetched again for the loop.
		if (isReady() && getRemoteFolder().getStatus() != null) {
			for (FragmentTask task : getRemoteFolder().getStatus().getFiles()) {
				if (!task.getStatus().isCompleted()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Linked while the remote folder lists this sync info (what syncFolder adds); a folder that
	 * cannot be read counts as not linked.
	 */
	public boolean isLinked() {
		try {
			return ArrayHelper.contains(getRemoteFolder().getNode().getRefs(), getRef());
		} catch (ItemException e) {
			return false;
		}
	}

	/**
	 * Counts as deleted when the remote folder's status reports isRoot, or when reading it fails
	 * with a deletion; other failures give false.
	 */
	public boolean isDeleted() {
		try {
		if (isReady() && getRemoteFolder().getStatus() != null
				&& getRemoteFolder().getStatus().isRoot()) {
			return true;
		}
		} catch (ItemException e) {
			return e.isDeleted();
		}
		return false;
	}

	@Override
	public String toString() {
		try {
			return getDisplayName() + ", next execution "
					+ getNextRun().getTime();
		} catch (ItemException e) {
			return super.toString();
		}
	}

	public boolean isDirty() {
		// busy is set through setBusy and cleared by backupFrom; while it is set, getProgress
		// merges the manager's status.
		return busy;
	}

	public void setBusy(boolean busyStatus) {
		this.busy = busyStatus;
	}

	public KeyPair getSyncInfoKey() {
		return getSyncInfo().getParentRef();
	}

	public void save() {
		// paused is set before stopping, so a GENERAL event from the remote listener that arrives
		// meanwhile makes restartSync stop rather than start; each subfolder stream is paused as
		// PAUSED_BY_USER.
		paused = true;
		stopSync();
		try {
			EntryCollection files = getRemoteFolder().getStatus();
			if (files != null) {
				for (ReadStream stream : files.getSubfolders()) {
					stream.pause(StopReason.PAUSED_BY_USER);
				}
			}
		} catch (ItemException e) {
		}
		fireEvent(EventType.GENERAL, null);
	}

	public void resume() {
		// paused is cleared before restartSync, which would otherwise stop the sync again; each
		// subfolder stream is asked to start at the current Clock time.
		paused = false;
		restartSync();
		try {
			EntryCollection files = getRemoteFolder().getStatus();
			if (files != null) {
				long now = Clock.now();
				for (ReadStream stream : files.getSubfolders()) {
					stream.requestStart(now);
				}
			}
		} catch (ItemException e) {
		}
		fireEvent(EventType.GENERAL, null);
	}

	public boolean isScheduled() {
		return paused;
	}

	/**
	 * Unlike startBackup, this makes no awaitExecution call after watch; the task is returned to
	 * the caller.
	 */
	public Transaction2 startFolderBackup(File targetDirectory) throws ErrorEvent {
		ExportOperation task = new ExportOperation(getRef(), targetDirectory);
		task.watch();
		return task;
	}

	/**
	 * @return <code>true</code> if the signed-in user owns this folder; other users' folders are remote.
	 */
	public boolean isLocal() {
		return getOwnerKey().equals(Services2.getConfig().getUserId());
	}

	public boolean isActive() {
		if (getStatus() == 1) {
			return true;
		} 
		return false;
	}
	
	public boolean isRunning() {
		return false;
	}

	/**
	 * Only a ready folder with an existing manager queues the change; otherwise the call does
	 * nothing.
	 */
	public void refresh(TaskMonitor wm) throws ItemException {
		if (isReady()) {
			synchronized (this) {
				if (syncTask != null) {
					syncTask.queueChange(wm);
				}
			}
		}
	}

	/**
	 * True when the manager has pending work or a file task is unfinished; false only when neither
	 * holds.
	 */
	public boolean isEnabled() throws ItemException {
		if (!isPaused() && !isLocked()) {
			return false;
		}
		return true;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}


	/**
	 * True only while an existing manager reports busy.
	 */
	public boolean isConnected() {
		if (syncTask != null && syncTask.isBusy()) {
			return true;
		}
		return false;
	}

	@Override
	public Element2 getStateBase() {
		return getSyncInfo();
	}

	/**
	 * Delegates to startBackup with the same arguments, so it also blocks and returns null for a
	 * duplicate.
	 */
	public Transaction2 startSync(
		FilePatternFilter expressionList,
		Calendar nextLaunch,
		TimePeriod backupInterval)
		throws InterruptedException,
		ErrorEvent {
		return startBackup(expressionList, nextLaunch, backupInterval);
	}

	@Override
	public AbstractItemNode getRootItem() {
		return getUserRoot();
	}

}
