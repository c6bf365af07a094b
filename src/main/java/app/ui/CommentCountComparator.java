package app.ui;

import java.util.Comparator;

/**
 * Compares the comment counts of the items, highest first.
 * 
 */
class CommentCountComparator implements Comparator {

	/**
	 * Compares two items.
	 */
	public int compareCounts(final ViewItem w1, final ViewItem w2) {
		int count1 = 0;
		try {
			count1 = w1.getEntity().getCommentCount();
		} catch (ItemException ex) {
			// leave default value.
		}
		int count2 = 0;
		try {
			count2 = w2.getEntity().getCommentCount();
		} catch (ItemException ex) {
			// leave default value.
		}
		
		// The swapped return values put higher counts first, so 5 sorts before 2. Unreadable
		// counts are treated as 0.
		if (count1 < count2) {
			return 1;
		} else if (count1 > count2) {
			return -1;
		}
		return 0;
	}

	public int compare(Object a, Object b) {
		return compareCounts((ViewItem)a, (ViewItem)b);
	}
}
