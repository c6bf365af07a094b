/*
 * Adapts a download stream to a transfer-list row. Status, timing and percent text are read live
 * from the stream, and start, pause and remove drive it. Progress and result callbacks from the
 * stream only request a row refresh.
 */
package app.ui;

/** 
 * A download entry.
 */
public class TransferItem extends TransferItemFacade implements ReadOptions {

	private ReadStream transfer;

	public TransferItem(KeyPair key, ItemModel direction, ReadStream transfer) {
		super(direction, key);

		// The stream backs every getter, and the constructor registers this row as its listener,
		// which is what makes onTransferProgress and onTransferResult fire.
		this.transfer = transfer;
		
		// install progress listener
		this.transfer.addListener(this);
	}

	@Override
	public boolean isRunning() {
		return transfer.getStatus().isRunning();
	}

	@Override
	public boolean isStopped() {
		// Exactly the complement of isRunning.
		return !transfer.getStatus().isRunning();
	}

	@Override
	public void pause() {
		transfer.pause(StopReason.PAUSED_BY_USER);
	}

	@Override
	public void start() {
		// The start request is stamped with the current clock time.
		transfer.requestStart(Clock.now());
	}

	public TransferStatus2 getState() {
		return transfer.getStatus().getState();
	}
	
	@Override
	protected String getExtraInfo() {
		return "";
	}
	
	@Override
	protected String getRemainingTime() {
		// A -1 from Clock.remainingMillis is shown as an empty string.
		long deadline = Clock.remainingMillis(transfer.getStatus().getRunTime());
		return (deadline == -1) ? "": Formatter.formatTimestamp(deadline);
	}
	
	@Override
	public boolean isAvailable() {
		// Always false here. The base class instead checks whether the stream is fully loaded.
		return false;
	}
	
	@Override
	protected String getSource() {
		// The source column shows the stream's percent text instead of the display name the base
		// class uses.
		return transfer.getPercentText();
	}

	@Override
	public void remove() {
		// The transfer is finished before its record is removed. A ItemException from the store is
		// swallowed, so the abort still stands.
		transfer.finish(StopReason.ABORTED_BY_USER);
		try {
			App.getStore().getAccountStore().remove(getPath());
		} catch (ItemException e) {
			// ignore
		}
	}

	@Override
	protected long getSizeBytes() {
		return Clock.remainingMillis(transfer.getStatus().getRunTime());
	}

	@Override
	protected String getStatusText() {
		return transfer.getStatus().toString();
	}
	
	public void onTransferResult(ReadStream job, TransferStatus2 state, ErrorEvent feedback) {
		requestRefresh();
	}
	
	public void onTransferProgress(ReadStream job, int received, int progress) {
		requestRefresh();
	}
	
	public double getRatio() {
		return transfer.getEta();
	}
	
}
