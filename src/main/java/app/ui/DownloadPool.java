package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Distribute downloads to JobWorkers working concurrently.
 */

public class DownloadPool extends DownloadManager {
	/** Threads available */
	private ArrayList workers;
	/** Paused */
	private boolean paused = false;
	/** Downloader to resume */
	private DownloadJob pausedJob = null;
	/** Maximum workers */
	private int maxWorkers;
	/** Instance counter */
	private static final AtomicLong
			workerCount = new AtomicLong();

	/**
	 * Starts exactly one worker. checkSlot adds more on demand, up to maxWorkers. With workers
	 * below 1, construction fails.
	 */
	public DownloadPool(final int workers, final FlowListener downloader,
			final StorageQuota policy) {
		super(downloader, policy);
		try{
			assert workers > 0;
			this.workers = new ArrayList();
			this.maxWorkers = workers;
			addWorker();
		}catch (ConcurrencyLimitException k) {
		 throw new StoreException2(k);
		}
	}

	/** Start the queue, also for unpause */
	@Override
	public void wake() {
		synchronized (this) {
			for (final Iterator iterator = workers.iterator(); iterator.hasNext();) {
				final JobWorker j = (JobWorker) iterator.next();
				paused = false;
				j.setPaused(paused);
			}
		}

		super.wake();
	}

	/** Set the number of workers */
	public void setMaxWorkers(final int newSize) {
		// Only limits later addWorker calls. Running workers are kept.
		this.maxWorkers = newSize;
	}

	/** Adds a jobworker */
	private synchronized void addWorker()
			throws ConcurrencyLimitException {
		if (this.workers.size() < this.maxWorkers) {
			workers.add(
					new JobWorker(this.jobQueue,
							"Download Worker-" +
							DownloadPool.workerCount.getAndIncrement()));
		}else {
			throw new ConcurrencyLimitException();
		}
	}

	/** Checks the slot for the job */
	@Override
	protected synchronized void checkSlot(final DownloadJob f, final boolean block)
			throws ConcurrencyLimitException {
		// A worker is added only when every worker is busy. At the limit, it polls up to 10 times
		// at 100 ms each, about 1 s, releasing the monitor while waiting. It throws if the workers
		// are still busy. An interrupt restores the flag and returns without throwing.
		if (isJobAvailable(f, block)) {
			try {
				addWorker();
			}catch (ConcurrencyLimitException k) {
				int i = 10;
				try {
					while (i-- > 0 && isJobAvailable(f, block)) {
						wait(100);
					}
					if (isJobAvailable(f, block)) {
						throw new ConcurrencyLimitException();
					}
				}catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Test if all workers are busy with other jobs */
	private boolean isJobAvailable(final DownloadJob f, final boolean block) {
		for (final Iterator iterator = workers.iterator(); iterator.hasNext();) {
			final JobWorker e = (JobWorker) iterator.next();
			final DownloadJob cj = (DownloadJob) e.getCurrentJob();
			// Returns true only when every worker runs a job other than f and, if block is set,
			// every such job is cancelled. With no workers, it returns true.
			if ((cj == f) || (cj == null)
					|| (block && !cj.isCancelled()))
				return false;
		}
		return true;
	}

	/** Test if any of the workers have this download */
	public boolean containsDownload(final ReadStream dl) {
		for (final Iterator iterator = workers.iterator(); iterator.hasNext();) {
			final JobWorker e = (JobWorker) iterator.next();
			if (e.getCurrentJob() == dl)
				return true;
		}
		return false;
	}

	public synchronized void shutDown() {
		for (final Iterator iterator = workers.iterator(); iterator.hasNext();) {
			final JobWorker e = (JobWorker) iterator.next();
			e.shutdown();
		}
	}

	/** Gets the first job a worker is running */
	@Override
	public synchronized DownloadJob currentJob() {
		for (final Iterator iterator = workers.iterator(); iterator.hasNext();) {
			final JobWorker e = (JobWorker) iterator.next();
			final DownloadJob ret = (DownloadJob) e.getCurrentJob();
			if (ret != null)
				return ret;
		}
		return null;
	}

	/** Sets pause on and notifies any downloads that they should stop */
	public synchronized void pause() {
		paused = true;
		// The first running job is remembered so resume can restart it.
		pausedJob = currentJob();
		for (final Iterator iterator = workers.iterator(); iterator.hasNext();) {
			final JobWorker w = (JobWorker) iterator.next();
			w.setPaused(paused);
			final DownloadJob d = (DownloadJob) w.getCurrentJob();
			if (d != null)
				d.pause(StopReason.PAUSED_BY_USER);
		}
	}

	/** Resumes paused downloads */
	public synchronized void resume() {
		paused = false;
		// The order is: notify the queue, unpause the workers, then restart the remembered job.
		jobQueue.notifyStop(StopReason.PAUSED_BY_USER);
		for (final Iterator iterator = workers.iterator(); iterator.hasNext(); ((JobWorker) iterator.next())
				.setPaused(paused)) {
		}
		// Pick up where we left off.
		if (pausedJob != null) {
			pausedJob.requestStart(Clock.now());
		}
	}

	/** Tells if downloads are paused */
	public boolean isPaused() {
		return paused;
	}
}
