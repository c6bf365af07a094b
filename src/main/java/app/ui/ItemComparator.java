/*
 * A raw Comparator that casts both arguments to KeyedEntry and orders them by compareKey.
 */
package app.ui;

import java.util.Comparator;

class ItemComparator implements Comparator {
    ItemComparator() {
    }

    public int compare(Object o1, Object o2) {
        return compareItems((KeyedEntry) o1, (KeyedEntry) o2);
    }

    public int compareItems(KeyedEntry o1, KeyedEntry o2) {
        return o1.compareKey(o2);
    }
}
