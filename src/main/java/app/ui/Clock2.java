/*
 * Process-wide clock: after the first syncWith, time is that server time plus elapsed monotonic
 * milliseconds; before syncing it falls back to the system wall clock.
 */
package app.ui;

import java.util.Calendar;

public class Clock2 {

	private static long offset = Long.MIN_VALUE;

	public static void syncWith (long serverTime) {
		// Only the first sync takes effect; later server times are ignored.
		if (offset == Long.MIN_VALUE)
			offset = serverTime - (System.nanoTime () / 1000000);
	}

	public static long getSyncedTime () {
		if (offset == Long.MIN_VALUE)
			return System.currentTimeMillis ();
		else
			return (System.nanoTime () / 1000000) + offset;
	}

	public static Calendar getCalendar () {
		Calendar c = Calendar.getInstance ();
		c.setTimeInMillis (getSyncedTime ());
		return c;
	}
}
