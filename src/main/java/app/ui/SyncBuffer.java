package app.ui;

import java.nio.BufferOverflowException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Changed paths waiting to be synced, each due at a time. A path scheduled again keeps its
 * earlier due time. When more than capacity paths are waiting the buffer overflows: the next
 * poll throws BufferOverflowException, after which the caller clears it and rescans.
 */
public class SyncBuffer {
	private final int capacity;
	private final LinkedHashMap<String, Long> due = new LinkedHashMap<>();
	private boolean overflow;

	public SyncBuffer(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Queues path to be handed out by poll after delayMillis.
	 */
	public synchronized void schedule(String path, long delayMillis) {
		long at = System.currentTimeMillis() + delayMillis;
		Long old = due.get(path);
		if (old == null || at < old) {
			due.put(path, at);
		}
		if (due.size() > capacity) {
			overflow = true;
		}
		notifyAll();
	}

	/**
	 * Removes and returns a due path, waiting at most timeoutMillis for one. Returns null when
	 * none came due in time.
	 */
	public synchronized String poll(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + Math.max(0, timeoutMillis);
		while (true) {
			if (overflow) {
				throw new BufferOverflowException();
			}
			long now = System.currentTimeMillis();
			long next = Long.MAX_VALUE;
			for (Iterator<Map.Entry<String, Long>> it = due.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Long> e = it.next();
				if (e.getValue() <= now) {
					it.remove();
					return e.getKey();
				}
				next = Math.min(next, e.getValue());
			}
			if (now >= end) {
				return null;
			}
			wait(Math.max(1, Math.min(end, next) - now));
		}
	}

	public synchronized int getSize() {
		return due.size();
	}

	public synchronized void clear() {
		due.clear();
		overflow = false;
	}
}
