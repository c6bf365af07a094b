package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the shutdown of threads in a thread group. It will first try interrupting the threads, if they don't
 * finish it will stop the threads.
 */
public class ShutdownManager {
	private static final Logger	log							=
																LoggerFactory.getLogger(ShutdownManager.class);

	/** Creation time of this manager */
	private long					start;
	/**
	 * Escalation deadlines in ms, in ascending order; elapsedLevel depends on that order.
	 */
	private int[]					intervals					= new int[3];
	private String[]				ignoredThreads;

	/**
	 * Creates a new shutdown manager with default intervals. See {@link #ShutdownManager(int, int, int, String...)}.
	 */
	public ShutdownManager(final String... ignoredThreads) {
		// Below 3 s, daemons are interrupted. From 3 s, daemons are stopped and other threads
		// interrupted. From 6 s, all are stopped. From 7 s, the listener runs.
		this(3000, 6000, 7000, ignoredThreads);
	}

	/**
	 * Creates a new shutdown manager.
	 * 
	 * @param softWarning
	 *            After this number of millis, daemon threads will be stopped and other threads interrupted.
	 * @param hardCancel
	 *            After this, all remaining threads will be stopped.
	 * @param kill
	 *            After this, the listener passed to shutdown will be run.
	 */
	public ShutdownManager(final int softWarning, final int hardCancel, final int kill, final String... ignoredThreads) {
		this.intervals[0] = softWarning;
		this.intervals[1] = hardCancel;
		this.intervals[2] = kill;
		// Deadlines count from construction, not from shutdown(), so a late call starts at a
		// higher level.
		this.start = System.currentTimeMillis();
		this.ignoredThreads = ignoredThreads;
	}

	/**
	 * Interrupts and stops the threads of the current thread group, checking every 100 millis until they are dead.
	 * The listener is run once the last interval has passed, or when this thread is interrupted.
	 */
	public void shutdown(final Runnable listener) {
		try {
			log.info("Shutting down...");
			final ThreadGroup root = Thread.currentThread().getThreadGroup();
			boolean keepGoing = true;
			while (keepGoing) {
				final int level = elapsedLevel();
				if (level == intervals.length) {
					listener.run();
					break;
				}
				// activeCount is only an estimate; threads started after enumerate are handled on
				// a later pass.
				final Thread[] t = new Thread[root.activeCount()];
				final int count = root.enumerate(t, true);
				keepGoing = false;
				for (int i = 0; i < count; i++) {
					// The calling thread, ignored names and FUSE threads are never touched and
					// never keep the loop running.
					if (t[i] != Thread.currentThread() && !isIgnored(t[i].getName()) && !isFuseThread(t[i])) {
						killThread(level, t[i]);
						// From level 1 on, remaining daemon threads alone do not keep the loop
						// going.
						if (level <= 0 || !t[i].isDaemon()) {
							keepGoing = true;
						}
					}
				}
				if (keepGoing) {
					Thread.sleep(100);
				}
			}
		} catch (final InterruptedException e) {
			// Regardless what goes wrong, we want to shut down
			listener.run();
			// Restores the interrupt flag for callers after the listener has run.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Cannot safely use the build-in stop or interrupt, because they will cause deadlock in native fuse code.
	 */
	private boolean isFuseThread(final Thread t) {
		final ThreadGroup group = t.getThreadGroup();
		if (group == null) {
			return false;
		}
		// Matched by group name prefix; a thread without a group counts as non-FUSE.
		return group.getName() != null && group.getName().startsWith("FUSE");
	}

	private boolean isIgnored(final String name) {
		for (final String ignoredName : this.ignoredThreads) {
			// Names are compared case-insensitively.
			if (ignoredName.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private void killThread(final int level, final Thread t) {
		switch (level) {
			case 0:
				// Not a user thread. Will probably stop by itself. Try interrupt anyway. if it fails, it might not really
				// matter
				if (t.isDaemon()) {
					t.interrupt();
				}
				break;
			case 1:
				if (t.isDaemon()) {
					// It's just a deamon thread. It doesn't matter even if it gets stopped
					t.stop();
				} else {
					// A real user thread. Cancel it in style
					t.interrupt();
				}
				break;
			case 2:
				// Troublesome thread. Stop it directly before it cause more harm
				log.warn("Had to kill thread={}, group={}", t.getName(), t.getThreadGroup().getName());
				t.stop();
				break;
		}
	}

	/**
	 * @return The level of escalation we have passed between the creation of this manager and now.
	 */
	private int elapsedLevel() {
		final long diff = System.currentTimeMillis() - this.start;
		int i = 0;
		// For example, with 3000/6000/7000, 4500 ms elapsed gives level 1, and 7000 ms gives 3.
		while (i < this.intervals.length && diff >= this.intervals[i]) {
			i++;
		}
		return i;
	}
}
