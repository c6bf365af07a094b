package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics counters kept for the stats folder: per counter, the links that
 * StatsUpdateTransaction adds to the folder's link index and announces with STATS_UPDATE events.
 */
public final class EventLogger {

	private static final Map<Object, Link6[]> COUNTERS = new ConcurrentHashMap<Object, Link6[]>();

	private EventLogger() {
	}

	/**
	 * @return the live map of counters; writers put a counter's current links under its key
	 */
	public static Map<Object, Link6[]> getCounters() {
		return COUNTERS;
	}
}
