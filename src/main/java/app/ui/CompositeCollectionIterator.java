package app.ui;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the elements of a CompositeCollection: the contained collections in order, leaving out
 * hidden (removed) elements. It fails when the composite changes other than through its remove.
 */
class CompositeCollectionIterator implements Iterator {

    private final CompositeCollection owner;
    private int expectedModCount;
    private int listIndex;
    private Iterator current;
    private Object next;
    private boolean hasNext;
    private Object last;
    private boolean canRemove;

    CompositeCollectionIterator(CompositeCollection owner) {
        this.owner = owner;
        this.expectedModCount = owner.modCount;
        advance();
    }

    private void advance() {
        hasNext = false;
        while (owner.lists != null) {
            if (current != null && current.hasNext()) {
                Object candidate = current.next();
                if (!owner.isRemoved(candidate)) {
                    next = candidate;
                    hasNext = true;
                    return;
                }
            } else if (listIndex < owner.lists.size()) {
                current = ((Collection) owner.lists.get(listIndex++)).iterator();
            } else {
                return;
            }
        }
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        last = next;
        canRemove = true;
        advance();
        return last;
    }

    /** Hides the element last returned. */
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        owner.remove(last);
        expectedModCount = owner.modCount;
        canRemove = false;
    }
}
