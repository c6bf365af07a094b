package app.ui;

import java.util.Comparator;

/** Comparator implementation that compares by the first element only and ignores the rest. */
class FirstElementComparator implements Comparator {
		private final Comparator comparator;
		
		FirstElementComparator(Comparator c) {
			comparator = c;
		}
		
		/**
		 * Both arguments must be non-empty Object[] rows, as sortParallel builds them; only index
		 * 0 is compared.
		 */
		public int compare(Object o1, Object o2) {
			Object a1 = ((Object[]) o1)[0];
			Object a2 = ((Object[]) o2)[0];
			return comparator.compare(a1, a2);
		}
	}
