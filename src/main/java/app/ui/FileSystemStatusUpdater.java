/*
 * Queues changed files and passes them to a SyncFileHandler from a daemon thread, but only when
 * that service exists and reports pending work. onItemChanged offers files to a bounded queue
 * while the stats tracker is connected, and StatusUpdaterTask loops over notifyAllIfDue and
 * processNextFile. A full queue or a folder update sets a flag that leads to a single flush, at
 * most once a minute.
 */
package app.ui;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileSystemStatusUpdater implements StatusListener2 {
	
	private static final Logger log = LoggerFactory.getLogger(FileSystemStatusUpdater.class);
	private LinkedBlockingQueue pendingFiles;
	private Runnable updaterTask;
	private Thread updaterThread;
	private SyncFileHandler statusDelegate;
	private long lastNotifyAllTime;
	private AtomicBoolean notifyAllFlag = new AtomicBoolean();
	private final boolean enabled;

	public FileSystemStatusUpdater() {
		this.statusDelegate = ServiceLocator.getService(SyncFileHandler.class);
		// With no handler, or one with nothing pending, no queue or thread is created and
		// onItemChanged and onAllUpdated do nothing.
		this.enabled = (this.statusDelegate == null ? false : this.statusDelegate.hasPending());
		if (this.enabled) {
			// Holds at most 1000 files; offer fails instead of blocking when the queue is full.
			this.pendingFiles = new LinkedBlockingQueue(1000);
			this.createUpdaterTask();
			this.updaterThread = new Thread(this.updaterTask);
			// As a daemon, this thread does not keep the JVM alive.
			this.updaterThread.setDaemon(true);
			this.updaterThread.setName("FileSystemStatusUpdater");
			this.updaterThread.start();
		}

	}

	private void createUpdaterTask() {
		this.updaterTask = new StatusUpdaterTask(this);
	}

	public void onItemChanged(String string, LocationProvider path) {
		if (this.enabled && App.getInstance().getStatsTracker() != null
				&& App.getInstance().getStatsTracker().isConnected()) {
			try {
				File e = new File(path.getPath(), string);
				// On a full queue the pending files are dropped and the notify-all flag is set, so
				// that a single later flush covers them instead.
				if (!this.pendingFiles.offer(e)) {
					log.debug("queue full -> clearing and setting notify-all flag.");
					this.pendingFiles.clear();
					this.notifyAllFlag.set(true);
				}
			} catch (ItemException ignored) {
				;
			}

		}
	}

	final void notifyAllIfDue() {
		long now = System.currentTimeMillis();
		// A flush happens at most every 60 seconds; lastNotifyAllTime starts at 0, so the first
		// set flag flushes at once because now minus 0 exceeds 60000.
		if (this.notifyAllFlag.get() && now - this.lastNotifyAllTime > 60000L) {
			log.debug("notifying all.");
			this.lastNotifyAllTime = now;
			// The flag is cleared before the flush, so a request that arrives during the flush
			// sets it again and is kept for a later flush.
			this.notifyAllFlag.set(false);
			this.onAllUpdated();
		}

	}

	public void onItemUpdated(LocationProvider folder) {
		this.notifyAllFlag.set(true);
	}

	public void onAllUpdated() {
		if (this.enabled && App.getInstance().getStatsTracker() != null
				&& App.getInstance().getStatsTracker().isConnected()) {
			this.statusDelegate.flush();
		}
	}

	final void processNextFile() throws InterruptedException {
		File f = null;
		try {
			// Waits up to 5 seconds, so the loop returns to notifyAllIfDue regularly even when no
			// files arrive.
			f = (File) this.pendingFiles.poll(5L, TimeUnit.SECONDS);
		}catch(IllegalMonitorStateException e){}
		// Files deleted since they were queued are skipped.
		if(f != null && f.exists()){
			statusDelegate.onFileAdded(f);
	        // Pausing 100 ms after each file limits the handler to at most about ten files a
	        // second.
	        Thread.sleep(100L);
		}

	}
}
