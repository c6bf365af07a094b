package app.ui;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A runnable that should start after delay ms and must have started by delay + timeout ms. The
 * OverdueWatcher's scheduler pool starts it after the delay; if the pool is too busy, the watcher
 * starts it on its overdue pool at the deadline. Whichever comes first runs it, exactly once.
 */
public class DeadlineTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(DeadlineTask.class);
	private static final AtomicLong sequence = new AtomicLong();

	private final long delay;
	/** Latest start, in System.nanoTime units. */
	private final long deadline;
	private final long sequenceNumber = sequence.incrementAndGet();
	private final Runnable runnable;
	private final AtomicBoolean started = new AtomicBoolean(false);
	private volatile OverdueWatcher scheduler;
	private volatile ScheduledFuture future;

	public DeadlineTask(long delay, long timeout, Runnable runnable) {
		this.delay = delay;
		this.deadline = System.nanoTime() + (delay + timeout) * 1000000L;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (!started.compareAndSet(false, true)) {
			return;
		}
		OverdueWatcher s = scheduler;
		if (s != null) {
			s.removeTask(this, future);
		}
		try {
			runnable.run();
		} catch (Throwable t) {
			log.error("Scheduled task failed: " + runnable, t);
		}
	}

	/**
	 * Keeps the task from starting if it has not started yet.
	 */
	public void cancel() {
		if (started.compareAndSet(false, true)) {
			OverdueWatcher s = scheduler;
			if (s != null) {
				s.removeTask(this, future);
			}
		}
	}

	public boolean isStarted() {
		return started.get();
	}

	public long getDelay() {
		return delay;
	}

	public long getDeadline() {
		return deadline;
	}

	/**
	 * Nanoseconds until the deadline, negative once it has passed.
	 */
	public long getTimeUntilDeadline() {
		return deadline - System.nanoTime();
	}

	/**
	 * Creation order, which breaks ties between equal deadlines.
	 */
	public long getSequenceNumber() {
		return sequenceNumber;
	}

	void setScheduler(OverdueWatcher scheduler) {
		this.scheduler = scheduler;
	}

	void setFuture(ScheduledFuture future) {
		this.future = future;
	}

	public boolean matches(Runnable r) {
		return runnable == r || (runnable != null && runnable.equals(r));
	}

	@Override
	public String toString() {
		return "deadline in " + getTimeUntilDeadline() / 1000000L + " ms: " + runnable;
	}
}
