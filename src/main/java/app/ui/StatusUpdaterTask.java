/*
 * Loop run on FileSystemStatusUpdater's daemon thread; each pass may flush and then handles at
 * most one queued file, until the thread is interrupted.
 */
package app.ui;

class StatusUpdaterTask implements Runnable {
	final FileSystemStatusUpdater updater;
	
	StatusUpdaterTask(FileSystemStatusUpdater updater) {
		this.updater = updater;
	}

	public void run() {
		while (!Thread.interrupted()) {
			try {
				this.updater.notifyAllIfDue();
				if (Thread.currentThread().isInterrupted()) {
					break;
				}

				this.updater.processNextFile();
			} catch (InterruptedException e) {
				// Setting the interrupt flag again makes the while check end the loop.
				Thread.currentThread().interrupt();
			}
		}

	}
}
