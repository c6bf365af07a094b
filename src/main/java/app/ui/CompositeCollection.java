package app.ui;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A CompositeCollection is a collection which combines multiple collections without copying them. Changes in the
 * added collections will reflect in the composite collection. Duplicates are not automatically removed.
 */
public class CompositeCollection implements Collection {
	/**
	 * A collection of all the Collection objects the composite contains.
	 */
	List		lists;
	/** The number of times this CompositeCollection has been modified. */
	int		modCount			= 0;
	/**
	 * Sum of the added collections' sizes, less one per containing collection for each hidden
	 * element; it is not a count of distinct elements.
	 */
	private int	elementCount	= 0;
	/**
	 * Elements removed from this collection. They are hidden, while the contained collections remain unchanged.
	 */
	private Set	removedElements;
	private List	tailList;

	/**
	 * Create an empty CompositeCollection.
	 */
	public CompositeCollection() {
		this.lists = new ArrayList();
	}

	/**
	 * Add an element. If the element had been removed and is still contained in one of the collections, it only stops
	 * being hidden; otherwise it goes in the last-most list.
	 */
	public boolean add(final Object galley) {
		// if the element was removed, count how many collections still contain it
		int collectionsContaining = 0;
		// Removing it from removedElements unhides the element immediately.
		if (this.removedElements != null && this.removedElements.remove(galley)) {
			for (final Iterator iter = this.lists.iterator(); iter.hasNext();) {
				final Collection col = (Collection) iter.next();
				if (col.contains(galley)) {
					collectionsContaining++;
				}
			}
			this.elementCount += collectionsContaining;
		}
		// only add it when no collection contains it anymore
		if (collectionsContaining == 0) {
			lastOrNewList().add(galley);
			this.elementCount++;
		}
		this.modCount++;
		return true;
	}
	private Collection lastOrNewList() {
		// The tail list is reused only while it is still last. After addAll, a new one starts, so
		// later adds follow the added collection.
		if (this.lists.isEmpty() || this.lists.get(this.lists.size() - 1) != this.tailList) {
			this.tailList = new ArrayList();
			this.lists.add(this.tailList);
		}
		return this.tailList;
	}

	public boolean addAll(final Collection samples) {
		// Refused once anything has ever been removed, even if it was added back.
		if (this.removedElements != null) {
			throw new UnsupportedOperationException();
		}
		// Keeps a reference to samples, so its later changes show through. elementCount only
		// reflects its size at this moment.
		this.lists.add(samples);
		this.elementCount += samples.size();
		this.modCount++;
		return true;
	}

	/**
	 * Return true if galley is in the list of elements to remove.
	 */
	final boolean isRemoved(final Object galley) {
		if (this.removedElements != null && this.removedElements.contains(galley)) {
			return true;
		}
		return false;
	}

	public void clear() {
		this.lists = new ArrayList();
		this.removedElements = null;
		this.tailList = null;
		this.elementCount = 0;
		this.modCount++;
	}

	/**
	 * Return true if any contained collection contains the element and it has not been removed.
	 */
	public boolean contains(final Object o) {
		if (this.removedElements != null && this.removedElements.contains(o)) {
			return false;
		}
		if (this.lists != null) {
			for (final Iterator i = this.lists.iterator(); i.hasNext();) {
				if (((Collection) i.next()).contains(o)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsAll(final Collection c) {
		for (final Iterator i = c.iterator(); i.hasNext();) {
			if (contains(i.next()) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Return true if the size of this collection is zero.
	 */
	public boolean isEmpty() {
		if (this.elementCount == 0) {
			return true;
		}
		return false;
	}
	public Iterator iterator() {
		return new CompositeCollectionIterator(this);
	}

	/**
	 * Remove the element from the collection. It will not be part of the iterator() after calling remove(), but the
	 * original collection that contains the element will remain the same.
	 */
	public boolean remove(final Object galleries) {
		final Object remove = galleries;
		if (this.removedElements == null) {
			this.removedElements = new HashSet();
		}
		// Removing an element that is already hidden returns false and changes no count.
		if (this.removedElements.add(remove)) {
			// count how many collections contain the element.
			// if there are multiple copies of the element in one
			// collection, we don't care.
			int occurrences = 0;
			for (final Iterator iter = this.lists.iterator(); iter.hasNext();) {
				final Collection c = (Collection) iter.next();
				if (c.contains(remove)) {
					occurrences++;
				}
			}
			this.elementCount -= occurrences;
			// Returns true only if some collection held the element.
			return occurrences > 0;
		}
		return false;
	}

	public boolean removeAll(final Collection galleries) {
		boolean changed = false;
		for (final Iterator i = galleries.iterator(); i.hasNext();) {
			final Object gallery = i.next();
			// Non-short-circuit |=, so every element is removed.
			changed |= remove(gallery);
		}
		return changed;
	}

	public boolean retainAll(final Collection c) {
		return false;
	}

	public int size() {
		return this.elementCount;
	}

	public Object[] toArray() {
		final List res = new ArrayList(size());
		for (final Iterator iter = iterator(); iter.hasNext();) {
			final Object element = iter.next();
			res.add(element);
		}
		return res.toArray();
	}

	public Object[] toArray(final Object[] target) {
		final Object[] local = toArray();
		// Always returns a new array of target's component type; target itself is never filled,
		// whatever its length.
		final Object[] res = (Object[]) Array.newInstance(target.getClass().getComponentType(), local.length);
		System.arraycopy(local, 0, res, 0, res.length);
		return res;
	}
}
