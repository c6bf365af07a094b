/*
 * Queues report messages for sending, and after a send fails it holds the failed request for a 30
 * second retry. New messages that arrive while a retry is held are merged into it, so
 * SyncFlushTask resends them together.
 */
package app.ui;

public class CloudSyncScheduler {
	
	private static final CloudSyncScheduler INSTANCE = 
		new CloudSyncScheduler();

	public static void scheduleAll (FlaggedRecord message) {
		
		ReportListMessage wrapper = new ReportListMessage(message);
		
		schedule(wrapper);
	}
	
	public static void schedule (ReportListMessage message) {
		
		if (Flags.flagTwo == false)
			INSTANCE.enqueue(message);
	}
	
	private final ReportSenderImpl syncQueue;
	
	PendingSyncRequest pending;
	
	public CloudSyncScheduler () {
		
		syncQueue = new ReportSenderImpl(
				SharedProxyManager.getInstance());
	}
	
	private synchronized void enqueue (ReportListMessage message) {
		
		// A held failed request absorbs the message instead of a separate send being started.
		if (pending != null) {
			pending.merge(message);
		}
		else {
			PendingSyncRequest request = new PendingSyncRequest(this, message);
			
			syncQueue.sendReportSet(request, message);
		}
	}
	
	synchronized void setPending (PendingSyncRequest request) {
		
		// Called from a failed request's onError; only the first failure arms the 30000 ms flush,
		// and later failures merge into it.
		if (pending != null) {
			pending.merge(request.request);
		}
		else {
			pending = request;
			
			OverdueWatcher.INSTANCE.scheduleDelayed(
					30 * 1000L, new SyncFlushTask(this));
		}
	}
}
