package app.ui;

import java.io.File;

/**
 * Public interface of a downloading job queue, and abstract wrapper around
 * HttpDownloadJob and DownloadJob2.
 */

public abstract class DownloadManager {
	/**
	 * Static and shared by every manager. When false, init skips log cleanup.
	 */
	public static boolean cleanupEnabled = true;
	/** Queue of download jobs */
	protected DownloadQueue jobQueue;

	private final FlowListener context;
	private final StorageQuota policy;

	public DownloadManager(final FlowListener context,
			final StorageQuota policy) {
		this.context = context;
		jobQueue = new DownloadQueue();
		this.policy = policy;
	}

	/** Wakes up queue, also for unpausing */
	public void wake() {
		jobQueue.wake();
	}

	/**
	 * Return the given download with the new priority, or create and enqueue
	 * a new one if none is given.
	 */
	public DownloadJob claimJob(final BigFileContent file,
			DownloadJob download, final KeyPair liveKeys, final int priority)
			throws ConcurrencyLimitException {
		assert file != null;
		// Runs before anything is created or queued, so a ConcurrencyLimitException leaves the
		// queue unchanged. Here checkSlot does nothing, and DownloadPool overrides it.
		checkSlot(download, true);
		if (download == null) {
			// HTTP is used when the quota policy is accessible. Otherwise a DownloadJob2 is made
			// that does not start at once.
			if (policy.isAccessible())
				download = new HttpDownloadJob(file, Clock.now(), context,
						liveKeys);
			else
				download = new DownloadJob2(file, Clock
						.now(), false, true, liveKeys);
			download.setPriority(priority);
			jobQueue.add(download);
		}else {
			download.setPriority(priority);
		}
		return download;
	}

	protected void checkSlot(final DownloadJob download, final boolean liveJobOnly)
			throws ConcurrencyLimitException {
	}

	/** Create a download, over HTTP if the policy allows it */
	public DownloadJob createJob(final BigFileContent root, final long submissionTime,
			final boolean startAtOnce, final KeyPair... keys) {
		assert root != null;
		final DownloadJob ret;
		if (policy.isAccessible())
			ret = new HttpDownloadJob(root, submissionTime, context, keys);
		else
			ret = new DownloadJob2(root, submissionTime, startAtOnce,
					true, keys);
		// The job is queued before the slot check, and a limit failure is ignored, so the job
		// stays queued.
		jobQueue.add(ret);
		try {
			checkSlot(ret, false);
		}catch (final ConcurrencyLimitException e) {
		}
		return ret;
	}

	/** Pauses job for offline */
	public void cancelForOffline() {
		jobQueue.notifyStop(StopReason.FORCED_BECAUSE_OFFLINE);
	}

	/** Gets most recently started job */
	public abstract DownloadJob currentJob();

	/**
	 * Set up the manager: clean up old log files
	 */
	public void init() {
		cleanup();
	}

	/** Remove files older than three days from the log directory */
	private void cleanup() {
		if (cleanupEnabled)
			try {
				final File logDir = Settings2.get().getIndex().getLogDir();
				final File[] oldFiles = logDir.listFiles();
				// listFiles returns null if the path is not a directory or cannot be read.
				if ((oldFiles != null)) {
					final File[] files = oldFiles;
					final int count = oldFiles.length;
					for (int i = 0; i < count; ++i) {
						final File aOldFile = files[i];
						final long age = System.currentTimeMillis()
								- aOldFile.lastModified();
						// 259200000 ms = 3 × 24 × 3600 × 1000. Every entry in the directory past
						// this age is deleted, and failed deletes are ignored.
						if (age > 259200000L) // 3 days
							aOldFile.delete();
					}
				}
			}catch (final PayloadException e) {
			}
	}

	/** Describe the pool */
	@Override
	public String toString() {
		return "Downloader: Current job = " + currentJob()
				+ ", queue size = " + jobQueue.size();
	}
}
