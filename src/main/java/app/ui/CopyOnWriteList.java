package app.ui;

import java.util.Iterator;

/**
 * A list of listeners that may change while it is being walked: add and remove replace the array,
 * and an iterator keeps walking the array it started with.
 */
public class CopyOnWriteList<E> implements Iterable<E> {

	private volatile Object[] items = new Object[0];

	public synchronized void add(E item) {
		Object[] next = new Object[items.length + 1];
		System.arraycopy(items, 0, next, 0, items.length);
		next[items.length] = item;
		items = next;
	}

	/**
	 * Removes the first entry that is the item itself (its listeners are told apart as objects;
	 * some, as the access dialog's candidates, define equals for other lists only).
	 *
	 * @return true if one was found
	 */
	public synchronized boolean remove(Object item) {
		Object[] current = items;
		for (int i = 0; i < current.length; i++) {
			if (current[i] == item) {
				Object[] next = new Object[current.length - 1];
				System.arraycopy(current, 0, next, 0, i);
				System.arraycopy(current, i + 1, next, i, current.length - i - 1);
				items = next;
				return true;
			}
		}
		return false;
	}

	public int size() {
		return items.length;
	}

	public boolean isEmpty() {
		return items.length == 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<E> iterator() {
		return new ArrayIterator(this, items);
	}
}
