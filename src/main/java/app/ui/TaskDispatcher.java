/*
 * Holds two thread-safe queues that the monitor loop drains one item per runNext call, always
 * running a waiting runnable before any MonitorTask; producers on other threads only offer.
 */
package app.ui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class TaskDispatcher {
	private final Queue tasks;

	private final Queue runnables;

	public TaskDispatcher() {
		this.tasks = new ConcurrentLinkedQueue();
		this.runnables = new ConcurrentLinkedQueue();
	}

	public void enqueue(final MonitorTask task) {
		this.tasks.offer(task);
	}

	public void enqueueRunnable(final Runnable r) {
		this.runnables.offer(r);
	}

	protected boolean runNext(final Resolver resolver) {
		final Runnable r = (Runnable) this.runnables.poll();
		if (r != null) {
			r.run();
			return true;
		}
		final MonitorTask task = (MonitorTask) this.tasks.poll();
		if (task != null) {
			task.onDataReady(resolver);
			return true;
		}
		// False tells the loop that neither queue had work.
		return false;
	}
}
