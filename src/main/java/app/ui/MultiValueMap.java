package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A key/value pair map, where mulitple values are kept for each key.
 */
public class MultiValueMap implements Iterable {

	private final Map map = createMap();

	/**
	 * Called during field initialization, before subclass constructors run, so overrides must not
	 * rely on subclass fields.
	 */
	protected Map createMap() {
		return new HashMap();
	}

	/**
	 * The HashSet default drops duplicates, so add returns false for a repeated pair.
	 */
	protected Collection createCollection() {
		return new HashSet();
	}

	/**
	 * Adds a key/value pair
	 */
	public synchronized final boolean add(Object key, Object value) {
		Collection sub = (Collection) map.get(key);
		if (sub == null) {
			sub = createCollection();
			map.put(key, sub);
		}
		return sub.add(value);
	}

	/**
	 * Gets all values for the given key (empty list when no values exist).
	 */
	public synchronized final Collection get(Object key) {
		Collection sub = (Collection) map.get(key);
		if (sub == null)
			return Collections.emptyList();
		// This is the live collection, not a copy.
		return sub;
	}

	/**
	 * Not synchronized, unlike the other methods. Each entry maps a key to its Collection.
	 */
	public final Iterator iterator() {
		return map.entrySet().iterator();
	}

	public final synchronized void remove(Object key) {
		map.remove(key);
	}

}
