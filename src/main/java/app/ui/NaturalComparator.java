package app.ui;

import java.util.Comparator;

/** Comparator implementation that assumes objects are mutually comparable, using the inherent comparison method. */
class NaturalComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Throws ClassCastException if o1 is not Comparable; the arguments keep their order.
			return((Comparable) o1).compareTo(o2);
		}
	}
