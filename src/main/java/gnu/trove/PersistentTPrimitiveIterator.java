package gnu.trove;

import java.io.IOException;
import java.util.ConcurrentModificationException;

abstract class PersistentTPrimitiveIterator extends PersistentTIterator {
	/**
	 * the data structure this iterator traverses
	 */
	protected final PersistentTPrimitiveHash _hash;

	/**
	 * Create an iterator over the given PersistentTPrimitiveHash
	 */
	public PersistentTPrimitiveIterator(PersistentTPrimitiveHash hash) {
		super(hash);
		_hash = hash;
	}

	/**
	 * Returns the index of the next value in the data structure or a negative
	 * value if the iterator is exhausted.
	 *
	 * @return an {@code int} value
	 */
	@Override
	protected final int nextIndex() throws IOException {
		if (_expectedSize != _hash.size()) {
			throw new ConcurrentModificationException();
		}

		DataFile states = _hash.data;
		int i = _index;
		while (i-- > 0 && states.getState(i) != PersistentTPrimitiveHash.FULL);
		return i;
	}
}
