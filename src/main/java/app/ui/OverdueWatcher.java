/*
 * Singleton daemon thread that gives each scheduled task two routes to run. A
 * ScheduledThreadPoolExecutor fires the task after its delay. Once its deadline arrives, the
 * watcher thread hands the task to an overdue pool of up to 2000 threads if it has not started by
 * then. The shared state is a priority queue ordered by TimestampComparator and guarded by the
 * instance monitor. enqueue and removeTask wake the thread when the queue changes. shutdown stops
 * both pools and interrupts the thread, whose finally block repeats that and clears the queue.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverdueWatcher extends Thread {

	private static final Logger log = LoggerFactory.getLogger(OverdueWatcher.class);
	private static final Random random = new Random();

	/**
	 * Five scheduler threads when Flags.flagSeven is set, otherwise one.
	 */
	private static final int poolSize = Flags.flagSeven ? 5 : 1;

	public static final OverdueWatcher INSTANCE = new OverdueWatcher();

	private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(
			poolSize, new DaemonThreadFactory(this));

	/**
	 * Set only around the execute call in run, so reportHighLoad can name the task being handed
	 * over at that moment.
	 */
	static Runnable currentTask;
	/**
	 * Core size 0 with a SynchronousQueue means each execute reuses an idle thread or starts a new
	 * one, up to 2000. Beyond that the LoggingAbortPolicy handler is invoked. Idle threads end
	 * after 60 seconds.
	 */
	final ThreadPoolExecutor overdueExecutor = new ThreadPoolExecutor(0, 2000,
			60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			new OverdueThreadFactory(this));

	final AtomicBoolean closing = new AtomicBoolean(false);

	private final PriorityQueue queue = new PriorityQueue(5, TimestampComparator.INSTANCE);
	private boolean running;

	private OverdueWatcher() {
		super("OverdueWatcher");
		scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
		scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		overdueExecutor.setRejectedExecutionHandler(new LoggingAbortPolicy(this));
		running = true;
		this.setDaemon(true);
		start();
		// This runs after start, so the watcher thread may already be waiting on an empty queue
		// when this first task arrives.
		scheduleDefault(new RefreshTask11(this));
	}

	public synchronized DeadlineTask schedule(long delay, int timeout, Runnable runnable) {
		// Timeouts of 10 or more are shortened by a random amount below a tenth, spreading the
		// deadlines of tasks given equal timeouts. For example, 30000 loses between 0 and 2999.
		if (timeout > 9) {
			timeout -= random.nextInt(timeout / 10);
		}
		DeadlineTask deadlineTask = new DeadlineTask(delay, timeout, runnable);
		enqueue(deadlineTask);
		return deadlineTask;
	}

	public synchronized void enqueue(final DeadlineTask task) {
		// After shutdown, tasks are dropped without being scheduled or queued.
		if (running) {
			task.setScheduler(this);
			task.setFuture(scheduler.schedule(task, task.getDelay(), TimeUnit.MILLISECONDS));
			final DeadlineTask head = (DeadlineTask) queue.peek();
			queue.offer(task);
			// The watcher is woken only when the queue was empty or the new task sorts before the
			// old head, since only then can its wait shorten.
			if (head == null || TimestampComparator.INSTANCE.compare(task, head) < 0) {
				notifyAll();
			}
		}
	}

	@Override
	public void run() {
		try {
			while (running && !isInterrupted()) {
				DeadlineTask head;
				synchronized (this) {
					head = (DeadlineTask) queue.peek();

					// nanoseconds; wait() takes milliseconds
					long timeUntilNextTask = 0;
					// Loops until the head is due within one millisecond; a head due in 5000000 ns
					// waits 5 ms. If the queue is empty on the first pass, timeUntilNextTask is
					// still 0, so wait(0) blocks until notified.
					while (head == null
							|| (timeUntilNextTask = head.getTimeUntilDeadline()) > 1000000) {
						wait(timeUntilNextTask / 1000000);
						head = (DeadlineTask) queue.peek();
					}
					head = (DeadlineTask) queue.poll();
					// Wakes other threads waiting on the monitor once the queue has drained.
					if (queue.isEmpty()) {
						notifyAll();
					}
				}

				// A task the scheduler has already started is skipped; otherwise it goes to the
				// overdue pool. This happens outside the lock, so a slow execute does not hold up
				// enqueue.
				if (!head.isStarted()) {
					currentTask = head;
					overdueExecutor.execute(head);
					currentTask = null;
				}
			}
		} catch (InterruptedException e) {
			// interrupted by shutdown(); the pools are shut down below
		} finally {
			synchronized (OverdueWatcher.this) {
				scheduler
						.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
				scheduler.shutdown();
				overdueExecutor
						.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
				overdueExecutor.shutdown();
				queue.clear();
				OverdueWatcher.this.notifyAll();
			}
		}
	}

	/**
	 * Stops both pools from accepting work and discards later submissions. It then interrupts the
	 * thread, which ends its wait and runs its finally block.
	 */
	public void shutdown() {
		running = false;
		scheduler.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		scheduler.shutdown();
		overdueExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		overdueExecutor.shutdown();
		interrupt();
	}

	public synchronized String describeTasks() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Scheduled pool tasks:\n");
		int count = 0;

		final List<DeadlineTask> taskList = new ArrayList<DeadlineTask>(this.queue);
		Collections.sort(taskList, TimestampComparator.INSTANCE);

		for (final DeadlineTask task : taskList) {
			if (task.isStarted()) {
				continue;
			}
			// At most 300 tasks are printed, followed by one skip line. count keeps rising past
			// that, so Total is the number of unstarted queued tasks.
			if (count < 300) {
				sb.append(task);
				sb.append('\n');
			} else if (count == 300) {
				sb.append("Skipped remaining tasks...\n");
			}
			count++;
		}
		sb.append("Total: ");
		sb.append(count);
		sb.append('\n');
		return sb.toString();
	}

	public synchronized boolean cancelMatching(Runnable runnable) {
		// Returns true at the first queued task that matches; nothing is removed or cancelled
		// here.
		for (final Object o : this.queue) {
			if (((DeadlineTask) o).matches(runnable)) {
				return true;
			}
		}
		return false;
	}

	public static void runSoon(Runnable runnable) {
		INSTANCE.schedule(0, 5000, runnable);
	}

	public static void runLater(final Runnable runnable) {
		INSTANCE.scheduleDelayed(30000, runnable);

	}

	/**
	 * The queue entry is removed under the lock. The future is cancelled without interrupting, and
	 * only if it was still waiting in the scheduler's queue.
	 */
	void removeTask(DeadlineTask task, ScheduledFuture future) {
		synchronized (OverdueWatcher.this) {
			if (queue.remove(task)) {
				OverdueWatcher.this.notifyAll();
			}
		}
		if (future != null) {
			if (scheduler.getQueue().remove(future)) {
				future.cancel(false);
			}
		}
	}

	public DeadlineTask scheduleDefault(Runnable runnable) {
		return schedule(0, 30000, runnable);
	}

	public DeadlineTask scheduleDelayed(long delayInMilliseconds, Runnable runnable) {
		// A delay of 0 gets timeout 5000; otherwise the timeout is twice the delay, capped at
		// 1800000. For example, runLater's 30000 gives 60000 before jitter.
		return schedule(delayInMilliseconds, (delayInMilliseconds == 0) ? 5000
				: (int) Math.min(1800000, 2 * delayInMilliseconds), runnable);
	}

	final void reportHighLoad(final String tag) {
		String report = "Tasks: " + queue.size() + "\n" + "active(pool): " //$NON-NLS-1$
				+ scheduler.getActiveCount() + "\n" + "active(overduePool): " //$NON-NLS-1$
				+ overdueExecutor.getActiveCount() + "\n" + "largest(pool): " //$NON-NLS-1$
				+ scheduler.getLargestPoolSize() + "\n"
				+ "largest(overduePool): " + overdueExecutor.getLargestPoolSize() + "\n" //$NON-NLS-1$
				+ "threads(threadgroup): " + Thread.activeCount(); //$NON-NLS-1$

		report += "\nCurrent runnable: " + currentTask; //$NON-NLS-1$
		report += "\n\n"; //$NON-NLS-1$
		report += ManagementSupport.getProviderName();

		if (log.isTraceEnabled()) {
			log.trace("suspiciously high number of overdue threads\n" + report);
		}

		// Reports longer than 500000 characters are cut there, with a note saying how many
		// characters were dropped.
		final int maxArgLength = 500000;
		final int length = report.length();
		if (length > maxArgLength) {
			report = report.substring(0, maxArgLength) + "\n(remaining " //$NON-NLS-1$
					+ (length - maxArgLength) + " chars omitted)"; //$NON-NLS-1$
		}
		final Exception e = new Exception(report);
		// The empty stack trace keeps the log entry to the report text; the exception only carries
		// the message.
		e.setStackTrace(new StackTraceElement[] {});
		log.error("@HIGHPRIO" + tag, e);
	}
}
