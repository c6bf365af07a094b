package app.ui;

import java.util.Comparator;

/**
 * Sort by execution time in natural order. For timers with equal deadline, sort in insertion order.
 */
class TimestampComparator implements Comparator {
	/**
	 * Stateless, so one shared instance serves all callers.
	 */
	static final Comparator INSTANCE = new TimestampComparator();

	public int compare(Object o1, Object o2) {
		return compareEntries((DeadlineTask) o1, (DeadlineTask) o2);
	}

	/**
	 * Orders by deadline, with ties broken by sequence number, which is insertion order. Two
	 * distinct tasks are assumed never to share a sequence number.
	 */
	public int compareEntries(DeadlineTask left, DeadlineTask right) {
		if (left == right)
			return 0;
		long leftDeadline = left.getDeadline(), rightDeadline = right.getDeadline();
		if (leftDeadline < rightDeadline)
			return -1;
		if (leftDeadline > rightDeadline)
			return 1;
		if (left.getSequenceNumber() < right.getSequenceNumber())
			return -1;
		assert left.getSequenceNumber() > right.getSequenceNumber();
		return 1;
	}

	private TimestampComparator() {
		// prevent instantiation
	}

}
