/*
 * Tracks one sent report message as a future. An acknowledgement completes it with a null result,
 * and an error hands it back to the scheduler to be held for a retry.
 */
package app.ui;

import java.util.ArrayList;

class PendingSyncRequest extends ResponseFuture
implements ReportSetRequest, AbstractReportRequest {
	
	ReportListMessage request;

	final CloudSyncScheduler owner;

	public PendingSyncRequest (CloudSyncScheduler owner,
			ReportListMessage message) {
		this.owner = owner;
		this.request = message;
	}
	
	/**
	 * Copies each report of the given message into this request's own message.
	 */
	public void merge (ReportListMessage c) {
		
		for (FlaggedRecord report : (ArrayList<FlaggedRecord>) c.getReports()) {
			request.addReport(report);
		}
	}
	
	public void acknowledgeAbstractReport () {
		
		setResult(null);
	}
	
	public void acknowledgeReportSet () {
		
		acknowledgeAbstractReport();
	}
	
	@Override
	public void onError (final ChainedIOException e) {
		
		owner.setPending(this);
	}
}
