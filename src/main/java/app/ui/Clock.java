package app.ui;

import java.util.Date;
import java.util.concurrent.TimeoutException;

/**
 * The program's time source. now() is in milliseconds: it starts at the wall-clock time of the
 * program's start and then follows System.nanoTime, so it never jumps when the system clock is
 * changed. toSystemTime converts such a value back to the current wall clock.
 */
public final class Clock {

	private static final long START_NANOS = System.nanoTime();

	private static final long START_MILLIS = System.currentTimeMillis();

	private Clock() {
	}

	/**
	 * @return milliseconds; monotonic, anchored at the wall clock of the program's start
	 */
	public static long now() {
		return START_MILLIS + (System.nanoTime() - START_NANOS) / 1000000L;
	}

	/**
	 * @return System.nanoTime(), for measuring short intervals
	 */
	public static long nanoTime() {
		return System.nanoTime();
	}

	/**
	 * @return milliseconds since the program started
	 */
	public static long getUptime() {
		return now() - START_MILLIS;
	}

	/**
	 * @param deadline a time in now() milliseconds; Long.MAX_VALUE means none (a paused job)
	 * @return milliseconds left until the deadline, or -1 when there is no deadline or it has
	 *         passed
	 */
	public static long remainingMillis(long deadline) {
		if (deadline == Long.MAX_VALUE) {
			return -1L;
		}
		long left = deadline - now();
		return left > 0 ? left : -1L;
	}

	/**
	 * Converts a now() time to the wall-clock time of the system.
	 */
	public static long toSystemTime(long time) {
		return time + (System.currentTimeMillis() - now());
	}

	/**
	 * The wall-clock date of a now() time.
	 */
	public static Date toDate(long time) {
		return new Date(toSystemTime(time));
	}

	/**
	 * Brings a stored timestamp into range: negative values become 0 and times after now() become
	 * now(), so a record never lies in the future.
	 */
	public static long normalize(long time) {
		if (time < 0L) {
			return 0L;
		}
		return Math.min(time, now());
	}

	/**
	 * Waits on the monitor, which the caller must hold, until the condition is true. Wakes up
	 * whenever the monitor is notified.
	 *
	 * @param timeoutMillis at most this long; 0 or less waits without limit
	 * @throws TimeoutException when the time is up and the condition is still false
	 */
	public static void waitFor(Object monitor, long timeoutMillis, Condition condition)
			throws InterruptedException, TimeoutException {
		long deadline = timeoutMillis > 0 ? now() + timeoutMillis : Long.MAX_VALUE;
		while (!condition.evaluate()) {
			if (deadline == Long.MAX_VALUE) {
				monitor.wait();
			} else {
				long left = deadline - now();
				if (left <= 0) {
					throw new TimeoutException("condition not met within " + timeoutMillis + " ms");
				}
				monitor.wait(left);
			}
		}
	}
}
