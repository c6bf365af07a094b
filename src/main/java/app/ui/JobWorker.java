package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A daemon thread that runs the jobs of a DownloadQueue one at a time, each as its deadline
 * comes. While a job runs, a queued job that scores better preempts it; the preempted job goes
 * back to the queue. A paused worker starts no new job.
 */
public class JobWorker extends Thread implements JobLoopHook {
	private static final Logger log = LoggerFactory.getLogger(JobWorker.class);

	private final DownloadQueue queue;
	private volatile Job currentJob;
	private Controllable next;
	private boolean paused;
	private volatile boolean stopped;

	public JobWorker(DownloadQueue queue, String name) {
		super(name);
		this.queue = queue;
		setDaemon(true);
		start();
	}

	public Job getCurrentJob() {
		return currentJob;
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		notifyAll();
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * Stops the running job for shutdown and ends the thread.
	 */
	public void shutdown() {
		stopped = true;
		Job job = currentJob;
		if (job != null) {
			job.pause(StopReason.FORCED_BECAUSE_SHUTDOWN);
		}
		interrupt();
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				synchronized (this) {
					while (paused && !stopped) {
						wait();
					}
				}
				Controllable task = next;
				next = null;
				if (task == null) {
					task = queue.take();
				}
				Job job = (Job) task;
				currentJob = job;
				try {
					job.execute(this);
				} catch (RuntimeException e) {
					log.error("Job failed: " + job, e);
				} finally {
					currentJob = null;
				}
				// A job that is not done (paused, preempted, offline) waits in the queue again.
				queue.add(job);
			}
		} catch (InterruptedException e) {
			// shut down
		} catch (RuntimeException e) {
			if (!(e.getCause() instanceof InterruptedException)) {
				log.error("Job worker ended", e);
			}
		}
	}

	/**
	 * Pauses the running job when the worker is paused, or lets a better queued job take over.
	 */
	@Override
	public void onRefresh() {
		Job job = currentJob;
		if (job == null || next != null) {
			return;
		}
		if (isPaused()) {
			job.pause(StopReason.PAUSED_BY_USER);
			return;
		}
		Controllable better = queue.pollIfBetter(job);
		if (better != null) {
			next = better;
			job.pause(StopReason.PREEMPTED);
		}
	}
}
