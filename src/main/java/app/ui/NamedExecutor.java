package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A runnable that executes tasks that are provided at runtime.
 */
public class NamedExecutor implements Runnable {
	/**
	 * Name for debugging.
	 */
	private String name;
	/**
	 * Tasks.
	 */
	private LinkedList tasks = null;
	
	/**
	 * Constructor.
	 * @param name Name.
	 */
	public NamedExecutor(String name) {
		this.name = name;
	}

	/**
	 * Schedules a task without delay.
	 *
	 * @param runnable Runnable.
	 */
	public void post(Runnable runnable) {
		schedule(runnable, 0L);
	}

	/**
	 * Schedules a task that will run after a given delay. The executor is
	 * registered with the watcher when the queue was empty.
	 * 
	 * @param runnable Refresh task.
	 * @param delay    Delay in ms.
	 */
	public synchronized void schedule(Runnable runnable, long delay) {
		// A null queue means no run is registered yet. Only the first schedule registers, so the
		// delays of later tasks in the same batch are ignored.
		if (tasks == null) {
			tasks = new LinkedList();
			OverdueWatcher.INSTANCE.scheduleDelayed(delay, this);
		}
		
		tasks.add(runnable);
	}

	/**
	 * Gets all tasks and clears the queue.
	 * 
	 * @return Collection of tasks to execute.
	 */
	private synchronized Collection takeTasks() {
		// Swaps the queue out under the lock. Tasks posted while a batch runs start a new batch
		// and a new registration.
		try {
			return tasks;
		}
		finally {
			tasks = null;
		}
	}

	/**
	 * Executes the tasks.
	 */
	public void run() {
		// Tasks run outside the lock, so they may schedule more tasks.
		Collection taskList = takeTasks();
		
		Iterator allTasks = taskList.iterator();
		while (allTasks.hasNext()) {
			((Runnable) allTasks.next()).run();
		}
	}
	
	/**
	 * Gets a debug representation.
	 * 
	 * @return String.
	 */
	@Override
	public String toString() {
		Collection tempList = tasks;
		
		return name + " executor " + (tempList == null ? 0 : tempList.size());
	}
}
