/*
 * Background worker that repeatedly syncs one configured folder. It builds a sync task, plus a
 * database and backup task for inactive configs, waits for the interval or a queued change, runs
 * or resumes the tasks and stores their merged progress. Errors go to problem and trigger a
 * one-minute back-off. Other threads call queueChange, shutdown and the getters; synchronized
 * methods share this thread's monitor, so notifyAll cuts any wait short.
 */
package app.ui;

import java.io.IOException;

/**
 * Walks through the configured local directory and detects added/changed/deleted files. Updates
 * the server respectively.
 */
class SyncThread extends Thread {

    final SyncManager manager;
    private Cache database;
    private SyncTask2 backupTask;
    private MonitoredSyncTask syncTask;
    private Throwable problem;
    private boolean backupInProgress;
    private volatile boolean stopped = false;
    private boolean initialized;
    /**
     * Forces the next pass to run the tasks at once instead of the normal interval logic.
     */
    private boolean retryPending;
    private TimePeriod interval;
    /**
     * Single change queued before initialization, handed to the sync task once it exists.
     */
    private TaskMonitor pendingChange;
    private SyncTaskListener listener;

    SyncThread(SyncManager manager, String syncTaskName) {
        super("Sync Thread for " + syncTaskName);
        this.manager = manager;
        setPriority(Thread.MIN_PRIORITY);
    }

    public void run() {
        try {
            initialized = false;
            long lastRun = 0;
            while (!stopped) {
                try {
                    // Returns at once when already initialized; otherwise retries until setup
                    // succeeds or the thread is interrupted.
                    initialize();
                    waitForNextRun(lastRun);
                    lastRun = System.currentTimeMillis();
                    //retry the minute sync immediately.
                    if (retryPending) {
                        runMinuteSync();
                        // Cleared only for the minute interval; for other intervals it stays set,
                        // so each later pass takes this path again.
                        if (interval.equals(TimePeriod.MINUTE))
                            retryPending = false;
                        continue;
                    }
                    if (backupTask != null) {
                        setBackupProgress(true);
                        backupTask.checkForChanges();
                        setBackupProgress(false);
                    }
                    if (syncTask.isMonitoring()) {
                        // Whatever remains of the minute after the backup check: a 15-second check
                        // leaves 45000 ms for processBuffer.
                        long timeLeft = lastRun + 60000L - System.currentTimeMillis();
                        syncTask.processBuffer(timeLeft);
                        storeStatus();
                    } else {
                        syncTask.startMonitor(true, false);
                        setBackupProgress(true);
                        syncTask.runTask();
                        setBackupProgress(false);
                        storeStatus();
                    }
                } catch (ItemException itemEx) {
                    // handleError records the problem and waits up to a minute, so the next pass
                    // starts no sooner.
                    handleError(itemEx);
                } catch(BackupException backupEx) {
                    problem = backupEx;
                    setBackupProgress(false);
                    handleError(backupEx);
                    // The next pass retries at once through runMinuteSync.
                    retryPending = true;
                } catch(TaskAbortException decodeEx) {
                    manager.log.debug("", decodeEx);
                }
            }
        } catch (InterruptedException iex) {
            // Reached when an interrupt, as sent by shutdown, breaks a wait; the loop is left.
            manager.log.debug("", iex);
        } finally {
            setBackupProgress(false);
            cleanup();
        }
    }

    /**
     * Synchronized because wait needs the monitor. For the minute interval, sleeps until lastRun
     * plus 60 s, so the first pass (lastRun 0) does not sleep; otherwise sleeps until the config's
     * next run, or not at all if no backup is recorded.
     */
    private synchronized void waitForNextRun(long lastRun) throws InterruptedException, ItemException {
        interval = manager.config.getOptions();
        long sleepFor;
        if(interval.equals(TimePeriod.MINUTE))
            sleepFor = (lastRun + 60000L) - System.currentTimeMillis();
        else
            if(manager.config.getLastBackupTime() == null || manager.config.getLastBackupTime().getTimeInMillis() == 0)
                sleepFor = 0; //never run/started, do first backup scan now.
            else
                sleepFor = manager.config.getNextRun().getTimeInMillis() - System.currentTimeMillis();
        if (sleepFor > 0 && pendingChange == null) //do not wait while a change is pending.
            wait(sleepFor);
    }

    private void cleanup() {
        initialized = false;
        if (syncTask != null) {
            syncTask.stopMonitor();
            syncTask.abort();
            syncTask = null;
        }
        backupTask = null;
        // The ended task no longer hears of changed elements (its database is closed next).
        if (listener != null) {
            Services2.getManager().getListeners().removeListener(listener);
            listener = null;
        }
        closeDatabase();
    }

    /**
     * Keeps the flag read by hasPending in step with the BACKUP_PROGRESS_CHANGED event sent to the
     * config.
     */
    private void setBackupProgress(boolean inProgress) {
        backupInProgress = inProgress;
        manager.config.fireEvent(EventType.BACKUP_PROGRESS_CHANGED, inProgress);
    }

    /**
     * Saves merged progress with the later activity time of both tasks, then resets their
     * progress; failures are kept in problem and logged, not thrown.
     */
    private void storeStatus() {
        try {
            TransferReport progress = getStatus();
            if (progress != null) {
                Long lastRun = syncTask.getLastActivity();
                if(backupTask != null)
                    lastRun = Math.max(lastRun, backupTask.getLastActivity());
                manager.config.backupFrom(progress, lastRun);
                syncTask.resetProgress(true);
                if (backupTask != null)
                    backupTask.resetProgress(true);
            }
        } catch (ItemException ie) {
            problem = ie;
            manager.log.error(Messages2.getString("SyncTask.CouldNotStoreStatus"), ie);
        } catch(CacheException cex) {
            problem = cex;
            manager.log.error(Messages2.getString("SyncTask.CouldNotStoreStatus"), cex);
        }
    }

    /**
     * With a backup task, the sync report is merged into the backup report: lines appended,
     * failures summed (2 and 3 give 5), size and files added only when both are original.
     * Otherwise returns the sync report, or null.
     */
    public TransferReport getStatus() {
        TransferReport progress = null;
        if (backupTask != null) {
            progress = backupTask.getProgress();
            TransferReport rprogress = syncTask.getProgress();
            progress.addLines(rprogress.getLines());
            progress.setFailures(progress.getFailures() + rprogress.getFailures());
            if (progress.isOriginal() && rprogress.isOriginal()) {
                progress.addSize(rprogress.getSize());
                progress.addFiles(rprogress.getFileCount());
            }
        } else if (syncTask != null)
            progress = syncTask.getProgress();
        return progress;
    }

    /**
     * Clears problem first, so a successful retry reports no old error; the monitor restarts only
     * for the minute interval.
     */
    private void runMinuteSync() throws InterruptedException, TaskAbortException {
        problem = null;
        setBackupProgress(true);
        if(interval.equals(TimePeriod.MINUTE)) { //restart monitor if minute sync.
            syncTask.startMonitor(interval.equals(TimePeriod.MINUTE), false);
        }
        syncTask.runTask();
        if(backupTask != null)
            backupTask.runTask();
        setBackupProgress(false);
        storeStatus();
    }

    /**
     * Each failed attempt costs a one-minute back-off in handleError; tasks already built are kept
     * by the null checks and reused on retry.
     */
    private synchronized void initialize() throws InterruptedException {
        while (!initialized) {
            try {
                BackupStatusCache cache = App.getInstance().getStatsTracker();
                // Active configs use BackupTask2 alone; others get a database, a database-backed
                // SyncTask and a SyncTask2 wrapping it.
                if (manager.config.isActive()) {
                    if(syncTask == null)
                        syncTask = new BackupTask2(manager.config, manager.pool);
                } else {
                    openDatabase();
                    if(syncTask == null)
                        syncTask = new SyncTask(manager.config, database, manager.pool);
                    if(backupTask == null) {
                        backupTask = new SyncTask2(syncTask, manager.pool);
                        backupTask.setListener(cache);
                    }
                }
                if (cache != null) {
                    if (listener == null) {
                        listener = new SyncTaskListener(syncTask);
                        Services2.getManager().getListeners().addListener(listener);
                    }
                    syncTask.setListener(cache);
                }
                if(pendingChange != null) {
                    syncTask.addCounter(pendingChange);
                    pendingChange = null;
                }
                syncTask.startMonitor(manager.config.getOptions().equals(TimePeriod.MINUTE), true);
                // Makes the first pass after setup run the tasks at once.
                retryPending = true;
                initialized = true;
            } catch (CacheMissException cex) {
                handleError(cex);
            } catch (ClientException ce) {
                handleError(ce);
            } catch (SecurityException se) {
                handleError(se);
            } catch(IOException ioe) {
                handleError(ioe);
            }
        }
    }


    /**
     * Creates the database only if absent; closeDatabase nulls it, so a later call builds a fresh
     * one.
     */
    private synchronized void openDatabase() {
        if(database == null)
            database = new FragmentDatabase(new DataErrorHandler(), manager.config.getSyncDirectory(), manager.config.getDatabaseName(), new StringCodec(), new DatabaseEntrySerializer());
    }

    private synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * The wait holds the monitor, so queueChange's notifyAll or shutdown's interrupt ends the
     * back-off early; the interrupt propagates to the caller.
     */
    private void handleError(Exception probl) throws InterruptedException {
        problem = probl;
        manager.config.fireEvent(EventType.GENERAL, null);
        if (probl instanceof ItemException || probl instanceof BackupException)
            manager.log.info("", probl);
        else
            manager.log.error("", probl);
        synchronized(this) {
            //back off for a minute before retrying.
            wait(60000L);
        }
    }

    /**
     * Called from another thread: sets stopped, aborts any tasks, and interrupts so a pending wait
     * ends at once.
     */
    void shutdown() {
        stopped = true;
        if (backupTask != null)
            backupTask.abort();
        if (syncTask != null)
            syncTask.abort();
        interrupt();
    }

    Throwable getProblem() {
        return problem;
    }

    /**
     * True during a tracked run, or, once initialized with the minute interval, when the sync task
     * holds unprocessed changes.
     */
    boolean hasPending() {
        boolean hasPending = false;
        if (initialized && interval == TimePeriod.MINUTE)
            hasPending = syncTask.hasPendingChanges();
        return backupInProgress || hasPending;
    }

    /**
     * Before initialization only one change is held, and a second replaces it; notifyAll wakes a
     * waiting pass so the change is handled early.
     */
    synchronized void queueChange(TaskMonitor change) {
        if (initialized && syncTask != null)
            syncTask.addCounter(change);
        else
            pendingChange = change;
        notifyAll();
    }

    public boolean isBusy() {
        MonitoredSyncTask syncTask = this.syncTask;
        return syncTask != null && syncTask.isMonitoring();
    }

}
