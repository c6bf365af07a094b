/*
 * Read and control surface for one backup configuration: schedule and timing queries, state flags,
 * progress and history, starting a scheduled sync or a one-off folder backup, and saving, resuming
 * and refreshing. Many queries can throw ItemException. Because it extends LocationProvider, a
 * config also supplies a remote root, a path and an owner key.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

public interface BackupConfig extends LocationProvider {

	ScheduleEntry getSettings() throws ItemException;

	TimePeriod getOptions() throws ItemException;

	Calendar getLastRun() throws ItemException;

	Calendar getNextRun() throws ItemException;

	Transaction2 startSync(FilePatternFilter trigger, Calendar startAt, TimePeriod frequency) throws InterruptedException, ErrorEvent;

	ChangeSet getProgress() throws ItemException;

	String getRemotePath();

	boolean isReady() throws ItemException;
	
	Calendar getLastBackupTime() throws ItemException;

	String getDescription();

	boolean isPaused();

	boolean isEnabled() throws ItemException;

	boolean isLocked() throws ItemException;

	boolean isDeleted();

	Transaction2 startFolderBackup(File sourceFolder) throws ErrorEvent, ItemException;

	/**
	 * The remote folder the backup goes to.
	 */
	RemoteFolder getRemoteFolder() throws ItemException;

	boolean isRunning() throws ItemException;

	boolean isScheduled();

	boolean isDirty();

	boolean isActive() throws ItemException;

	boolean isInitialized();

	Throwable getProblem();

	void save();

	void resume();
	
	String getStatusText();

	void refresh(TaskMonitor progressHandler) throws ErrorEvent, ItemException;

	TransferListenerSet getHistory();

	SyncElement.Listeners getListeners();

	boolean isConnected() throws ItemException;
}
