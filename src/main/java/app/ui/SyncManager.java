package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade to run a sync task in its own thread.
 */
public class SyncManager {

    /**
     * A per-folder logger is attached for this config; if that fails, the class logger is used, so
     * log is never null after construction.
     */
    final SyncFolder config;
    private volatile SyncThread worker;
    final ConnectionPool pool;
    Logger log;

    public SyncManager(SyncFolder config, ConnectionPool pool) throws ItemException {
        this.config = config;
        this.pool = pool;
        try {
            // Every "%" in the log path is doubled before it is passed on, so "a%b" becomes
            // "a%%b".
            BackupSyncManager.attachRollingLogger(config.getLoggerName(), config.getLogFilePath().replace("%", "%%"));
            log = LoggerFactory.getLogger(config.getLoggerName());
        } catch (IOException ioe) {
            log = LoggerFactory.getLogger(SyncManager.class);
            log.error("initializing sync log failed for " + config.getLoggerName(), ioe);
        }
    }

    /**
     * Starts the sync task.
     */
    public void start() {
        String displayName;
        try {
            // The display name is read outside the lock and only names the thread; if it cannot be
            // read, the thread is named with "...".
            displayName = config.getDisplayName();
        } catch(ItemException itemEx) {
            displayName = "...";
        }
        synchronized(this) {
            // Only one worker exists per manager; calling start while one is running does nothing.
            if(worker == null) {
                worker = new SyncThread(this, displayName);
                worker.start();
            }
        }
    }

    /**
     * Stops the sync task.
     */
    public synchronized void stop() {
        // The worker is not joined here, so its cleanup may still be running when stop returns.
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    /**
     * Returns the last exception that caused the task to fail, or null.
     */
    public Throwable getProblem() {
        // The volatile field is read once into a local so a concurrent stop cannot null it between
        // the check and the call.
        SyncThread worker = this.worker;
        return worker == null ? null : worker.getProblem();
    }

    /**
     * @return True if the sync root task is running.
     */
    public boolean isRunning() {
        return worker != null;
    }

    /**
     * @return True if the sync root is running and a backup is in progress or changes are pending.
     */
    public boolean hasPending() {
        SyncThread worker = this.worker;
        return worker == null ? false : worker.hasPending();
    }

    /**
     * Abort the current task instance and start over.
     */
    public synchronized void restart() throws InterruptedException, ItemException, DuplicateException {
        if (worker != null) {
            worker.shutdown();
            // Joining makes the old thread finish its cleanup before a new worker is started.
            worker.join();
            worker = null;
        }
        start();
    }

    /**
     * Returns the status of the current task, or null.
     */
    public TransferReport getStatus() {
        SyncThread worker = this.worker;
        return worker == null ? null : worker.getStatus();
    }

    /**
     * Adds the change to the current sync task buffer. If the sync task is not initialized, the
     * change is stored for later processing.
     * @param change Change event.
     */
    public void queueChange(TaskMonitor change) {
        // With no worker the change is discarded here; it is not stored.
        SyncThread worker = this.worker;
        if (worker != null)
            worker.queueChange(change);
    }

    /**
     * Returns whether the sync task is currently monitoring.
     */
    public boolean isBusy() {
        SyncThread worker = this.worker;
        return worker != null && worker.isBusy();
    }

}
