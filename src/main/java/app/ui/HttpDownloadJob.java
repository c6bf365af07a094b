/*
 * Downloads a file one block per pass from an HTTP host through BlockDownloader. Each doRun first
 * checks completion, reactive satisfaction and a 30000 idle timeout. It then fetches the next
 * block, and an IOException fails the job. setPriority queues an HttpBlockRequestTask that enables
 * reactive mode and moves the downloader to a block. onProgress waits for the job to start, then
 * reports preview progress to a monitor.
 */
package app.ui;

import java.io.IOException;

import lombok.SneakyThrows;

public class HttpDownloadJob extends DownloadJob {

	private final Progress progressTracker;

	final BlockDownloader downloader;

	public HttpDownloadJob(BigFileContent context, long startTime,
			FlowListener visitor, KeyPair... keys) {
		super(context.getBigFileContent(), context.getOpenFileHandle(),
				new ReactiveDownloadState(startTime), keys);
		progressTracker = new Progress(this, context.getOpenFileHandle(),
				context.getBigFileContent().getNode());

		downloader = new BlockDownloader(context, progressTracker, visitor);
		waitInterval = 1;
		init();
	}

	public ReactiveDownloadState getTaskState() {
		return (ReactiveDownloadState) super.getStateMachine();
	}

	@Override
	public void setPriority(int i) {
		// The block task is queued even when the job is running. Only a job that is not yet
		// running also gets reactive mode and a state notification.
		synchronized (stateMachine) {
			if (!stateMachine.isRunning()) {
				getTaskState().enableReactive();
				notifyStateChanged("requestBlockHttp");
			}
			enqueue(new HttpBlockRequestTask(this, i));
		}
	}

	@Override
	protected void load() {
		progressTracker.notifyStarted();
	}

	@SneakyThrows
	@Override
	protected void doRun() {
		checkReactiveState();
		checkTimeout();

		try {
			downloader.downloadNextBlock();
		} catch (IOException exc) {
			throw new JobException(TransferStatus2.FAILED,
								   StopReason.IO_EXCEPTION, exc);
		}
	}

	/**
	 * Throws FINISHED once the file is complete. In reactive mode three conditions must hold: the
	 * context is no longer open, at least 10 blocks exist, and the last requested block is stored.
	 * The job then finishes with REACTIVE_SATISFIED, or only leaves reactive mode if it is still
	 * scheduled.
	 */
	private void checkReactiveState() throws JobException {
		if (getContext().isComplete()) {
			throw new JobException(TransferStatus2.FINISHED);
		}

		if (getTaskState().isReactive()) {
			if (isChannelClosed() && progressTracker.getCreatedBlocks() >= 10
					&& ((BigLocalFile) getContext()).hasBlock(
							downloader.getLastRequestedBlock())) {
				if (!getTaskState().isScheduled()) {
					throw new JobException(TransferStatus2.FINISHED,
										   StopReason.REACTIVE_SATISFIED);
				} else {
					getTaskState().disableReactive();
				}
			}
		}
	}

	private boolean isChannelClosed() {
		return !getContext().isOpen();
	}

	/**
	 * Uses only the progress tracker's idle time, unlike the fragment download, which also
	 * requires an idle queue.
	 */
	private void checkTimeout() throws JobException {
		if (progressTracker.getIdleTime() > 30 * 1000) {
			String debugInfo = buildDebugInfo();
			throw new JobException(debugInfo, TransferStatus2.FAILED,
					StopReason.TIMEOUT);
		}
	}

	private String buildDebugInfo() {
		String transferInfo = progressTracker + "\n";
		transferInfo += "JobState: " + stateMachine + "\n";
		transferInfo += "Downloader: " + downloader + "\n";

		transferInfo += "\n" + ManagementSupport.getProviderName();
		return transferInfo;
	}

	@Override
	protected void unload() {
		// nothing to do
	}

	@Override
	public byte getPercent() {
		if (getContext().isComplete()) {
			return (byte)100;
		}

		if (progressTracker == null) {
			return 0;
		}
		// Capped at 99 until the context reports completion.
		return (byte) Math.min(99, progressTracker.getPercent());
	}

	@Override
	public String getPercentText() {
		if (stateMachine.isRunning() && progressTracker.getCreatedBlocks() > 0) {
			return super.getPercentText() + " - "	+
				Formatter.formatDuration(progressTracker.estimateRemainingTime(stateMachine.getElapsedTime()));
		}
		return super.getPercentText();
	}

	@Override
	public long getProgressBytes() {
		return progressTracker.getProgressBytes();
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public double getPriority(long currentTime) {
		return getTaskState().getPriority(currentTime, 0);
	}

	public boolean isCancelled() {
		return getTaskState().isReactive();
	}

	/**
	 * Polls every 50 until the job leaves NOT_YET_STARTED, then shows preview progress and
	 * rethrows any recorded error. Running out of time fails the job with TIMEOUT, and a user
	 * abort finishes it as ABORTED_BY_USER.
	 */
	@SneakyThrows
	@Override
	public void onProgress(long timeoutMilliseconds, TaskMonitor monitor) {
		try {
			int sleepInterval = 50;
			do {
				if (getTaskState().getStopReason() != StopReason.NOT_YET_STARTED) {
					streamPreview(monitor);

					ErrorEvent exc = getTaskState().getError();
					if (exc != null) {
						throw exc;
					}

					return;
				}
				Thread.sleep(sleepInterval);
			} while ((timeoutMilliseconds -= sleepInterval) >= 0);

			AppException e = new AppException(
					Messages2.getString("Error.DownloadJob.AnotherDownload"));
			finishWithError(new JobException(TransferStatus2.FAILED, StopReason.TIMEOUT, e));
			throw e;
		} catch (TaskAbortException ta) {
			finish(StopReason.ABORTED_BY_USER);
			throw ta;
		}
	}

	private void streamPreview(TaskMonitor monitor) throws TaskAbortException {
		monitor.warn(Messages2.getString("ViewFile.Streaming.5"));
		// Waits for at most 20 blocks, or a tenth of the bitmap size if that is smaller. For
		// example, a 100-entry bitmap gives 10, so 5 created blocks report 500 of 1000. A bitmap
		// under 10 entries gives 0 and skips the loop.
		int maxBlocks = Math.min(20, ((BigLocalFile) getContext()).getBitmapCopy().size() / 10);
		while (progressTracker.getCreatedBlocks() < maxBlocks) {
			// Once more than 3 blocks exist, a second warning is shown on every loop pass.
			if (progressTracker.getCreatedBlocks() > 3) {
				monitor.warn(Messages2.getString("ViewFile.Streaming.6"));
			}
			monitor.setProgress(progressTracker.getCreatedBlocks()*1000/maxBlocks);
		}
		monitor.setProgress(1000L);
	}

	@Override
	public String toString() {
		return "HTTP-Download " + getName() + " (" + getPercentText()
				+ ") from " + downloader.getHostName();
	}

	@Override
	public Job2 getStateMachine() {
		return getTaskState();
	}
}
