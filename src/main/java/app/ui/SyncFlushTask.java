/*
 * Clears the held failed request and resends its accumulated message while holding the scheduler's
 * lock, which enqueue and setPending also take, so no merge lands between the read and the clear.
 */
package app.ui;

class SyncFlushTask implements Runnable {
	
	final CloudSyncScheduler owner;

	SyncFlushTask (CloudSyncScheduler owner) {
		this.owner = owner;
	}

	public void run () {
		
		synchronized (owner) {
			ReportListMessage message = owner.pending.request;
			
			owner.pending = null;
			
			CloudSyncScheduler.schedule(message);
		}
	}
}
