/*
 * Presents an upload's UploadStatus as a JobStatus for progress display. Percent, byte count,
 * state and first error are all read live from the status object rather than stored. The state is
 * FINISHED or RUNNING according to isComplete, and FAILED when isComplete throws UploadException.
 * isCompleted and isRunning are both derived from that state.
 */
package app.ui;

public class UploadTask extends ReadStream implements JobStatus {
	private UploadStatus sizedTask;

	public UploadTask(ContentRef ref, UploadStatus sizedTask) {
		super(ref, FileElement.parseHeader(ref.toKey().getConnectionId().getDigest()));

		this.sizedTask = sizedTask;
	}

	public UploadTask(BlobIdData l, UploadStatus byteTask) {
		this(new ContentRef(l, byteTask.getSize()), byteTask);
	}

	@Override
	public byte getPercent() {
		// Progress is divided by the padded size and capped at 100, so the byte cast cannot
		// overflow. For example, 300 of 1000 padded bytes gives 30. A padded size of zero makes
		// the long division throw ArithmeticException.
		return (byte) Math.min(100, (getProgressBytes() * 100) / sizedTask.getPaddedSize());
	}

	@Override
	public long getProgressBytes() {
		return sizedTask.getProgress();
	}

	@Override
	public JobStatus getStatus() {
		return this;
	}

	@Override
	public void requestStart(long id) {
	}

	@Override
	public void pause(StopReason stopReason) {
	}

	@Override
	public void finish(StopReason stopReason) {
	}

	@Override
	public void awaitCompletion(TaskMonitor monitor) {
		throw new AppRuntimeException2();
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public double getPriority(long time) {
		return 1;
	}

	@Override
	public String getStatusText() {
		return "Upload at " + getPercent() + "%";
	}

	@Override
	public boolean isCompleted() {
		return getState().isDone();
	}

	@Override
	public boolean isRunning() {
		return !getState().isDone();
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public long getRunTime() {
		return 0;
	}

	/**
	 * A UploadException thrown by isComplete marks the job as failed.
	 */
	@Override
	public TransferStatus2 getState() {
		try {
			return sizedTask.isComplete() ? TransferStatus2.FINISHED : TransferStatus2.RUNNING;
		} catch (UploadException h) {
			return TransferStatus2.FAILED;
		}
	}

	@Override
	public ErrorEvent getError() {
		UploadException h = sizedTask.getFirstError();

		return h == null ? null : new ErrorEvent(h);
	}

	@Override
	public StopReason getStopReason() {
		return null;
	}

	@Override
	public String toString() {
		return getStatusText();
	}

	/**
	 * The exception is not used; it only triggers a state-change notice.
	 */
	public void onHint(UploadException e) {
		notifyStateChanged("");
	}
}
