package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The in-memory caches of the program that must be emptied before the display goes away or the
 * program stops. Each cache registers the action that empties it.
 */
public final class Caches {

	private static final Logger log = LoggerFactory.getLogger(Caches.class);

	private static final List<Runnable> clearers = new ArrayList<Runnable>();

	private Caches() {
	}

	public static synchronized void register(Runnable clearer) {
		if (!clearers.contains(clearer))
			clearers.add(clearer);
	}

	public static synchronized void unregister(Runnable clearer) {
		clearers.remove(clearer);
	}

	/** Empties every registered cache; a failing one is logged and the others still run. */
	public static void clearCache() {
		Runnable[] all;
		synchronized (Caches.class) {
			all = clearers.toArray(new Runnable[clearers.size()]);
		}
		for (Runnable clearer : all) {
			try {
				clearer.run();
			} catch (RuntimeException e) {
				log.warn("clearing cache " + clearer + " failed", e);
			}
		}
	}
}
