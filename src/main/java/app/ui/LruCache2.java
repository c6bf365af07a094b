package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A synchronized map that keeps at most maxSize entries and drops the least recently used one
 * when a new entry would exceed that.
 */
public class LruCache2 {

	private final int maxSize;
	private final LinkedHashMap map;

	public LruCache2(int maxSize) {
		this(Math.min(16, maxSize), maxSize);
	}

	public LruCache2(int initialCapacity, final int maxSize) {
		assert maxSize > 0;
		this.maxSize = maxSize;
		this.map = new LinkedHashMap(Math.max(1, initialCapacity), 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > LruCache2.this.maxSize;
			}
		};
	}

	public synchronized Object get(Object key) {
		return map.get(key);
	}

	public synchronized Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public synchronized Object remove(Object key) {
		return map.remove(key);
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized void clear() {
		map.clear();
	}

	/** A copy of the values, least recently used first. */
	public synchronized List snapshotValues() {
		return new ArrayList(map.values());
	}

	public int getMaxSize() {
		return maxSize;
	}
}
