package app.ui;

/** 
 * A download entry.
 */
public class TransferItem extends TransferItemFacade implements TransferProgressListener {

	private Transfer2 transfer2;

	/**
	 * Registers itself for progress events. Both callbacks only request a refresh.
	 */
	public TransferItem(KeyPair key, FileViewerContext direction, Transfer2 transfer) {
		super(direction, key);

		this.transfer2 = transfer;
		
		// install progress listener
		this.transfer2.addListener(this);
	}

	@Override
	public boolean isRunning2() {
		return transfer2.getStatus().isRunning();
	}

	@Override
	public boolean isStopped() {
		return !transfer2.getStatus().isRunning();
	}

	@Override
	public void pause() {
		transfer2.pause(StopReason.PAUSED_BY_USER);
	}

	@Override
	public void start() {
		transfer2.requestStart(Clock.now());
	}

	public TransferStatus2 getState() {
		return transfer2.getStatus().getState();
	}
	
	@Override
	protected String getExtraInfo() {
		return "";
	}
	
	@Override
	protected String getRemainingTime() {
		// A -1 from Clock.remaining is shown as an empty string.
		long deadline = Clock.remaining(transfer2.getStatus().getDeadline());
		return (deadline == -1) ? "": Formatter.formatTimestamp(deadline);
	}
	
	/**
	 * A download in progress is never reported as available.
	 */
	@Override
	public boolean isAvailable() {
		return false;
	}
	
	@Override
	protected String getSource() {
		return transfer2.getPercentText();
	}

	@Override
	public void remove() {
		// The transfer is finished before its record is removed. A ViewException from the store is
		// swallowed, so the abort still stands.
		transfer2.finish(StopReason.ABORTED_BY_USER);
		try {
			App.getStore().getAccountStore().remove(getPath());
		} catch (ViewException e) {
			// ignore
		}
	}

	@Override
	protected long getSizeBytes() {
		// Reports the time left until the deadline, the same value getRemainingTime formats.
		return Clock.remaining(transfer2.getStatus().getDeadline());
	}

	@Override
	protected String getStatusText() {
		return transfer2.getStatus().toString();
	}
	
	public void onTransferResult(Transfer2 job, TransferStatus2 state, FeedbackException feedback) {
		requestRefresh();
	}
	
	public void onTransferProgress(Transfer2 job, int received, int progress) {
		requestRefresh();
	}
	
	public double getRatio() {
		// Used by the sorter to order transfers that share a state.
		return transfer2.getEta();
	}
	
}
