package app.ui;

import java.io.File;
import java.util.Calendar;

/**
 * Read and control view of one scheduled backup: schedule, run times, progress, history and status
 * flags.
 */
public interface BackupConfig extends LocationProvider {

	ScheduleEntry getSettings();

	TimePeriod getOptions();

	Calendar getLastRun();

	Calendar getNextRun();

	Transaction2 startSync(FilePatternFilter trigger, Calendar startAt, TimePeriod frequency) throws InterruptedException, ErrorEvent;

	ChangeSet getProgress();

	String getRemotePath();

	boolean isReady() throws ItemException;
	
	Calendar getLastBackupTime();

	String getDescription();

	boolean isPaused();

	boolean isEnabled() throws ItemException;

	boolean isLocked() throws ItemException;

	boolean isDeleted();

	Transaction2 startFolderBackup(File sourceFolder) throws ErrorEvent;

	/**
	 * The remote folder the backup goes to.
	 */
	RemoteFolder getRemoteFolder() throws ItemException;

	boolean isRunning();

	boolean isScheduled();

	boolean isDirty();

	boolean isActive();

	boolean isInitialized();

	Throwable getProblem();

	void save();

	void resume();
	
	String getStatusText();

	void refresh(TaskMonitor progressHandler) throws ErrorEvent;

	TransferListenerSet getHistory();

	SyncElement.Listeners getListeners();

	boolean isConnected();
}
