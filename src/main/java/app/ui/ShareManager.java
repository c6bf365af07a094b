package app.ui;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Counts the store operations of the sharing manager by operation code (0 to 255), e.g. code 7
 * for a synchronous delete of a synced item.
 */
public class ShareManager {

	private final AtomicLongArray counts = new AtomicLongArray(256);

	public ShareManager() {
	}

	/** Counts one operation with the given code. */
	public void record(int code) {
		counts.incrementAndGet(code & 0xFF);
	}

	public long getCount(int code) {
		return counts.get(code & 0xFF);
	}

	@Override
	public String toString() {
		Map<Integer, Long> used = new TreeMap<Integer, Long>();
		for (int i = 0; i < counts.length(); i++) {
			if (counts.get(i) != 0) {
				used.put(i, counts.get(i));
			}
		}
		return "Store operations: " + used;
	}
}
