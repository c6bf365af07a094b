package app.ui;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A synchronized map that holds at most maxSize entries and lets go of the least recently used one
 * when a new entry would exceed that. An entry let go is found again as long as something else
 * still holds its value, so a key never gets a second value while the first is in use (the item
 * store's one handle per key, whose running sync keeps its handle).
 */
public class LruCache2 {

	private final int maxSize;
	private final LinkedHashMap map;
	private final HashMap evicted = new HashMap();
	private final ReferenceQueue cleared = new ReferenceQueue();

	/** A value let go, with its key, so that the key's entry goes once the value is collected. */
	private static class Evicted extends WeakReference {
		final Object key;

		Evicted(Object key, Object value, ReferenceQueue queue) {
			super(value, queue);
			this.key = key;
		}
	}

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
				if (size() <= LruCache2.this.maxSize)
					return false;
				evicted.put(eldest.getKey(), new Evicted(eldest.getKey(), eldest.getValue(), cleared));
				return true;
			}
		};
	}

	public synchronized Object get(Object key) {
		Object value = map.get(key);
		if (value == null) {
			Reference ref = (Reference) evicted.get(key);
			value = ref == null ? null : ref.get();
			if (value != null)
				put(key, value);
		}
		return value;
	}

	public synchronized Object put(Object key, Object value) {
		for (Evicted ref; (ref = (Evicted) cleared.poll()) != null;)
			evicted.remove(ref.key, ref);
		evicted.remove(key);
		return map.put(key, value);
	}

	public synchronized Object remove(Object key) {
		evicted.remove(key);
		return map.remove(key);
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized void clear() {
		map.clear();
		evicted.clear();
	}

	/** A copy of the values, those let go but still held first, then least recently used first. */
	public synchronized List snapshotValues() {
		List values = new ArrayList();
		for (Object ref : evicted.values()) {
			Object value = ((Reference) ref).get();
			if (value != null)
				values.add(value);
		}
		values.addAll(map.values());
		return values;
	}

	public int getMaxSize() {
		return maxSize;
	}
}
