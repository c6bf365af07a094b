package gnu.trove;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Base class for Iterators over PersistentTHash instances.
 * <p>
 * <p>This class implements the {@link #hasNext}, {@link #remove}
 * and {@link #moveToNextIndex} methods.</p>
 * <p>
 * <p>It is the responsibility of the subclasses to implement a
 * constructor calling {@code super(hash);} and the
 * {@link #nextIndex nextIndex} method in order to provide a
 * working Iterator.</p>
 */
abstract class PersistentTIterator {

    /**
     * the collection on which the iterator operates
     */
    protected final PersistentTHash _hash;

    /**
     * the number of elements the iterator believes the collection
     * should have.
     */
    protected int _expectedSize;

    /**
     * the index used for iteration.
     */
    protected int _index;


    /**
     * Create an iterator over the given PersistentTHash
     */
    public PersistentTIterator(PersistentTHash hash) {
        _hash = hash;
        // Snapshot of the size. If the hash's size changes other than through this iterator's
        // remove, the next call throws ConcurrentModificationException.
        _expectedSize = _hash.size();
        // Iteration walks downward from capacity, so slots are visited from the highest to 0.
        _index = _hash.capacity();
    }

    /**
     * @return true if the iterator can be advanced past its current
     * location.
     */
    public boolean hasNext() throws IOException {
        // Only looks ahead; _index changes only in moveToNextIndex.
        return nextIndex() >= 0;
    }

    /**
     * Removes the last entry returned by the iterator.
     * Invoking this method more than once for a single entry
     * will leave the collection in an inconsistent state.
     */
    public void remove() throws IOException {
        if (_expectedSize != _hash.size()) {
            throw new ConcurrentModificationException();
        }

        // _index still holds the slot last returned by moveToNextIndex.
        _hash.removeAt(_index);
        // Keeps the snapshot in step with the one entry removed so iteration can go on.
        _expectedSize--;
    }

    /**
     * Sets the internal {@code index} so that the `next' object
     * can be returned.
     */
    protected final void moveToNextIndex() throws IOException {
        // The found slot stays in _index for a following remove.
        if ((_index = nextIndex()) < 0) {
            throw new NoSuchElementException();
        }
    }

    /**
     * Returns the index of the next value in the data structure
     * or a negative value if the iterator is exhausted.
     *
     * @return an {@code int} value
     */
    protected abstract int nextIndex() throws IOException;
}
