/*
 * Runs a fragment-based download of one file, balancing requests between a server and other nodes.
 * load opens the fragment list and builds the block assembler and transfer handler. doRun is
 * called repeatedly: it checks for completion, reactive satisfaction and timeout, then starts or
 * stops requests within the budgets from BandwidthMonitor2. unload stops both helpers and drops
 * them. finishWithError first resends still-pending block requests and sends at most one download
 * report. setPriority switches the job into reactive mode, where it can finish early once the
 * requested block is present.
 */
package app.ui;

import java.io.IOException;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadJob2 extends DownloadJob {
	static final Logger log = LoggerFactory.getLogger(DownloadJob2.class);

	private BlockAssembler requestQueue;
	private StorageManager fileCache;

	private final Progress progressTracker;

	final private BigFileContent content;

	private FragmentArray fragmentList = null;
	private final boolean verifyOnly;

	TransferHandler2 requestManager;
	private final BandwidthMonitor2 bandwidthMonitor;



	public DownloadJob2(BigFileContent context, long initialWaitTime,
						   boolean verifyOnly, boolean lowBandwidth, KeyPair... handles) {
		super(context.getBigFileContent(), context.getOpenFileHandle(),
				new ReactiveDownloadState(initialWaitTime), handles);
		this.verifyOnly = verifyOnly;

		bandwidthMonitor = new BandwidthMonitor2(context.getBigFileContent().getNode(), lowBandwidth);
		content = context;

		progressTracker = new Progress(this, context.getOpenFileHandle(),
							context.getBigFileContent().getNode());
		init();
	}

	public ReactiveDownloadState getTaskState() {
		return (ReactiveDownloadState) super.getStateMachine();
	}
	public BlockAssembler getBlockQueue() {
		return requestQueue;
	}

	@Override
	public void setPriority(int i) {
		// Locks the state machine so the running check and the enqueue happen together. The block
		// task is queued even when the job is already running.
		synchronized (stateMachine) {
			if (!stateMachine.isRunning()) {
				getTaskState().enableReactive();
				notifyStateChanged("requestBlock");
			}
			enqueue(new BlockRequestTask(this, i));
		}
	}

	/**
	 * Set once a report has been sent, so reportError sends at most one per job.
	 */
	private boolean reported = false;

	/**
	 * Throws FINISHED when the file is complete. In reactive mode three conditions must hold: the
	 * queue is ready, at least 10 blocks exist, and the block at the request limit is present. The
	 * job then finishes with REACTIVE_SATISFIED, or leaves reactive mode if it is still scheduled.
	 * With flagSeven set, the conditions must hold for 5000 of Clock time first: the first
	 * satisfied pass records lastStallTime, and any unsatisfied pass clears it.
	 */
	@SneakyThrows
	private void checkReactiveState() {
		if (getContext().isComplete()) {
			throw new JobException(TransferStatus2.FINISHED);
		}

		if (getTaskState().isReactive()) {
			if (isQueueReady() && progressTracker.getCreatedBlocks() >= 10 &&
			requestQueue.hasBlock(requestManager.getLimit())) {
				boolean useReactiveSatisfied = true;
				if (Flags.flagSeven) {
					if (lastStallTime == null) {
						lastStallTime = Clock.now();
						useReactiveSatisfied = false;
					} else {
						if (Clock.now() < lastStallTime + 5000) {
							useReactiveSatisfied = false;
						}
					}
				}

				if (useReactiveSatisfied) {
					if (!getTaskState().isScheduled()) {
						throw new JobException(TransferStatus2.FINISHED, StopReason.REACTIVE_SATISFIED);
					} else {
						getTaskState().disableReactive();
					}
				}
			} else {
				lastStallTime = null;
			}
		}
	}

	private boolean isQueueReady() {
		return requestQueue.isReady();
	}

	/**
	 * Start of the current flagSeven waiting period, or null when none is running.
	 */
	private Long lastStallTime = null;

	@Override
	public byte getPercent() {
		if (getContext().isComplete()) {
			return (byte)100;
		}

		if (progressTracker == null) {
			return 0;
		}
		return (byte) Math.min(99, progressTracker.getPercent());
	}

	@Override
	public long getProgressBytes() {
		return progressTracker.getProgressBytes();
	}

	private long nextCheckTime = Clock.now() + 5 * 1000;

	@Override
	protected boolean isAlwaysNotify() {
		if (progressTracker == null) {
			return false;
		}

		// Returns true at most once per 1000 of Clock time, starting 5000 after construction. For
		// example, calls at 5001 and then 5500 past construction return true and then false.
		long currentTime = Clock.now();
		if (currentTime > nextCheckTime) {
			nextCheckTime = currentTime + 1000;
			return true;
		}
		return false;
	}

	@Override
	public String getPercentText() {
		if (stateMachine.isRunning() && progressTracker.getCreatedBlocks() > 0) {
			return super.getPercentText() + " - "	+
				Formatter.formatDuration(progressTracker.estimateRemainingTime(stateMachine.getElapsedTime()));
		}
		return super.getPercentText();
	}

	/**
	 * Fails with FORCED_BECAUSE_OFFLINE when the opened list stores fewer fragments than the
	 * node's slice count. An IOException is treated as temporary and rests the job. A
	 * CacheMissException while building the helpers becomes an IO_EXCEPTION failure.
	 */
	@SneakyThrows
	@Override
	protected void load() {
		try {
			fragmentList = content.openFile(true, getHandles());

			if (fragmentList.countStored() < content.getBigFileContent().getNode().getSliceM()) {
				throw new ArgumentException("Only " + fragmentList.countStored() +
											   " (server frags: " + fragmentList.getServerFrags() +
											   ") entries in fragment list for " + getSettings()
										   + ", but " + content.getBigFileContent().getNode().getSliceM() +
										   " are needed, file: " + Arrays.toString(getHandles()));
			}

			try {
				progressTracker.notifyStarted();
				fileCache = DataApplication.currentNetwork().getScheduler();

				TreeContent header = getSource();
				// The queue must exist before the handler, which takes it as a constructor
				// argument.
				requestQueue = new BlockAssembler(progressTracker, header.getKey(),
								   (BigLocalFile) getContext(), header.getNode(), fragmentList.getSize(),	this, active);
				requestManager = new TransferHandler2(this, bandwidthMonitor,
					header.getKey(), header.getNode().getFragSize(), requestQueue, fileCache, fragmentList,
					progressTracker, verifyOnly);
				fileCache.setUploadDelay(header.getNode().getSliceM());

			} catch (CacheMissException exc) {
				throw new JobException(TransferStatus2.FAILED,
									   StopReason.IO_EXCEPTION, exc);
			}
		} catch (ArgumentException exc) {
			throw new JobException(TransferStatus2.FAILED,
					StopReason.FORCED_BECAUSE_OFFLINE, exc);
		} catch (IOException exc) {
			// this is a temporary error; retry later.
			throw new JobException(TransferStatus2.RESTING,
								   StopReason.FORCED_BECAUSE_OFFLINE, exc);
		}
	}

	/**
	 * Gathers progress, queue, fragment counts, handler, job state and network status into one
	 * text, which becomes the timeout error message.
	 */
	private String buildDebugInfo() {
		String transferInfo = progressTracker + "\n" + requestQueue + "\n" +
				AppDomain.getStaticSessionHolder().getStatusInfo();

		transferInfo += "\nneeded frags: " +
				content.getBigFileContent().getNode().getSliceM() +
				", expected frags: " +
				fragmentList.countReferenced() +
				", tried frags: " + fragmentList.countStored() +
				", server frags: " + (fragmentList == null ? -1: fragmentList.getServerFrags()) +
				", node frags: " + (fragmentList == null ? -1 : fragmentList.getNodeFrags()) +
				", low BW DL: " + bandwidthMonitor.isLowBandwidth();

		transferInfo += "\n" + requestManager + "\n" + stateMachine;

		NetworkController network = DataApplication.currentNetwork();
		transferInfo += "\nserver online status: " + network.getExecutor();
		transferInfo += "\nconnected: " + network.getConnection().isConnected();
		transferInfo += "\nnet stats: " + network.getConnection().getStats().getTraffic();
		transferInfo += "\ncurrent time: " + Clock.now();
		transferInfo += "\nhandler table info: " + network.getStatsCollector().dumpHandlers();
		transferInfo += "\n" + ManagementSupport.getProviderName();
		return transferInfo;
	}

	/**
	 * Called if a failure condition other than restarting a transfer occurs.
	 */
	public void reportError(JobException exc) {
		if (reported) {
			return;
		}
		KeyPair[] keys = getHandles();
		// Reports only FAILED or FINISHED outcomes. A server key must come from
		// ServiceHost.defaultKind or the first handle, and load must already have built the
		// request manager.
		if ((keys.length > 0 || ServiceHost.defaultKind != null) &&
		requestManager != null && isReportable(exc)) {
			ElementKey serverKey = ServiceHost.defaultKind != null ?
					ServiceHost.defaultKind : keys[0].getOuterKey();
			int status = exc.getStatus().ordinal();
			int reason = exc.getReason() == null ? -1 : exc.getReason().ordinal();
			// Time to first block is -1 when there is no queue and -2 when the bandwidth monitor
			// has aborted.
			long ttfb = requestQueue == null ? -1 : requestQueue.getTimeToFirstBlock();
			if (bandwidthMonitor.isAborted()) {
				ttfb = -2;
			}
			DownloadReportPacket encryptedPacket = new DownloadReportPacket(
				serverKey.toLong(),
				FileTypes.kindOf(getName()), progressTracker.getSize(),
				progressTracker.getPrimaryBytes(), progressTracker.getSecondaryBytes(),
				fragmentList == null ? -1 : fragmentList.getServerFrags(),
				fragmentList == null ? -1 : fragmentList.getNodeFrags(),
				requestManager.getExpectedNodes(),
				DataApplication.currentNetwork().getTransferManager().isOnline(),
				status, reason, ttfb, getTaskState().getElapsedTime(),
				bandwidthMonitor.getAbortedServerTransfers());
			CloudSyncScheduler.scheduleAll(encryptedPacket);
			reported = true;
		}
	}

	private boolean isReportable(JobException exc) {
		if (!exc.getStatus().equals(TransferStatus2.FAILED) &&
		!exc.getStatus().equals(TransferStatus2.FINISHED)) {
			return false;
		}
		return true;
	}

	/**
	 * Sends the fragment requests that are still pending so they are reset.
	 */
	private void resetBadFragments() {
		if (requestManager == null) {
			return;
		}

		short[] serverRequests = requestManager.getPendingBlocks();
		if (serverRequests == null || serverRequests.length <= 0) {
			return;
		}

		if (verifyOnly) {
			return;
		}

		// The sender is shut down in finally, even when sending throws. Replies go to
		// DownloadListener2.
		TransferSender2 bridge = new TransferSender2(SharedProxyManager.getInstance());
		try {
			bridge.sendShortArray(new DownloadListener2(
									this), getSource().getKey(), serverRequests);
		} finally {
			bridge.shutdown();
		}
	}

	@Override
	protected void doRun() throws NotConnectedException, InterruptedException {
		// Either check may throw a JobException and end the pass before any request starts.
		checkReactiveState();
		checkTimeout();

		requestManager.logStatus();
		// startServers returns how many requests it still wants. Node requests start only when no
		// default server kind is set and node transfer is not disabled.
		int desiredServerRequests = requestManager.startServers(bandwidthMonitor.getRequestBudget());
		if (ServiceHost.defaultKind == null &&
		!Settings2.get().getWriter().getTransferSettings().isNodeTransferDisabled()) {
			// If servers want more, the same number of node requests is started. Otherwise, once
			// any block exists, nodes fill the low-bandwidth budget and getExcess decides how many
			// server requests to stop.
			if (desiredServerRequests > 0) {
				requestManager.startNodes(desiredServerRequests);
			} else if (progressTracker.getCreatedBlocks() > 0) {
				int desiredNodeRequests = bandwidthMonitor.getLowBandwidthBudget();
				if (desiredNodeRequests > 0) {
					requestManager.startNodes(desiredNodeRequests);
				}

				int excess = bandwidthMonitor.getExcess();
				requestManager.stopServers(excess);
			}
		}
	}

	@SneakyThrows
	private void checkTimeout() {
		// Fails with TIMEOUT only when both the progress tracker and the queue have been idle for
		// more than 30000. With flagSeven set and at least as many server fragments as slices, it
		// first logs and sends an error report.
		if (progressTracker.getIdleTime() > 30000 &&
		requestQueue.getIdleTime() > 30000) {
			boolean unblockGui = Flags.traceDownloads;
			String debugInfo = buildDebugInfo();

			if (Flags.flagSeven && fragmentList.getServerFrags() >= content.getBigFileContent().getNode().getSliceM()) {
				String message = "Download failed for file " + content.getBigFileContent().getKey().toHex();
				log.warn(message + "\n\n" + debugInfo);
				(new ErrorReporter2()).reportError(message, debugInfo);
			}

			throw new JobException(debugInfo, TransferStatus2.FAILED, StopReason.TIMEOUT);
		}
	}

	/**
	 * Polls every 50 until the job leaves NOT_YET_STARTED, then streams queue progress and
	 * rethrows any recorded error. The timeout drops by 50 after each sleep, so a timeout of 120
	 * gives checks at 0, 50 and 100 before the job fails with TIMEOUT. A user abort finishes the
	 * job as ABORTED_BY_USER and is rethrown.
	 */
	@SneakyThrows
	@Override
	public void onProgress(long timeoutMilliseconds, TaskMonitor monitor) {
		try {
			int sleepInterval = 50;
			do {
				if (getTaskState().getStopReason() != StopReason.NOT_YET_STARTED) {
					BlockAssembler queue = requestQueue;
					if (queue != null) {
						queue.streamProgress(monitor);
					}
					ErrorEvent e = getTaskState().getError();
					if (e != null) {
						throw e;
					}
					return;
				}
				Thread.sleep(sleepInterval);
			} while ((timeoutMilliseconds -= sleepInterval) >= 0);

			AppException e = new AppException(Messages2.getString("Error.DownloadJob.AnotherDownload"));
			finishWithError(new JobException(TransferStatus2.FAILED, StopReason.TIMEOUT, e));
			throw e;
		} catch (TaskAbortException ta) {
			finish(StopReason.ABORTED_BY_USER);
			throw ta;
		}
	}

	@Override
	protected void finishWithError(JobException ex) {
		// Resetting and reporting run before the base class finishes. Both read requestManager,
		// which unload sets to null.
		resetBadFragments();
		reportError(ex);
		super.finishWithError(ex);
	}

	@Override
	protected void unload() {

		if (requestManager != null) {
			requestManager.stopAll();
			requestManager = null;
		}
		if (requestQueue != null) {
			// The assembler writes its cache only when the state is FINISHED.
			boolean writeCache = stateMachine.getState() == TransferStatus2.FINISHED;
			requestQueue.stopAssembly(writeCache);
			requestQueue = null;
		}
		fragmentList = null;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public double getPriority(long currentTime) {
		return getTaskState().getPriority(currentTime, 0);
	}

	public void markFragment(int blockNumber, boolean success) {
		progressTracker.addBytes(blockNumber, success);
	}

	public TransferHandler2 getRequestManager() {
		return requestManager;
	}

	/**
	 * Returns the reactive flag, so a job in reactive mode reads as cancelled.
	 */
	public boolean isCancelled() {
		return getTaskState().isReactive();
	}

	@Override
	public String toString() {
		return "Download " + getName() + " (" + getPercentText() + ")";
	}

	@Override
	public Job2 getStateMachine() {
		return getTaskState();
	}
}
