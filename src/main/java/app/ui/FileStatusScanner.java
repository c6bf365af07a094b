/*
 * Runs the owner's scan on a minimum-priority background thread and merges repeated requests.
 * scanRequested records that a scan is wanted and scanRunning that a thread is active; both flags
 * are shared with FileStatusScannerThread.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicBoolean;

class FileStatusScanner {
	final AtomicBoolean scanRequested;
	final AtomicBoolean scanRunning;
	private Thread scanThread;
	final MonitoredSyncTask owner;
	
	FileStatusScanner(MonitoredSyncTask owner) {
		this.owner = owner;
		this.scanRequested = new AtomicBoolean();
		this.scanRunning = new AtomicBoolean();
	}

	public void startScan() {
		// A thread starts only when no request was pending and no thread was running; otherwise
		// the request flag that was just set makes the running thread loop once more.
		if (!this.scanRequested.getAndSet(true) && !this.scanRunning.getAndSet(true)) {
			synchronized (this) {
				this.scanThread = new FileStatusScannerThread(this, "FileStatusScanner for "
						+ this.owner.getRootFolder().getNameText());
				this.scanThread.setPriority(1);
				this.scanThread.start();
			}
		}

	}

	/**
	 * Interrupts the most recently started thread, if there is one, and leaves both flags as they
	 * are.
	 */
	public synchronized void stop() {
		if (this.scanThread != null) {
			this.scanThread.interrupt();
		}

	}
}
