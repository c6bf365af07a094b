package app.ui;

import java.util.Comparator;

/**
 * Lets a sort run for at most LIMIT_MILLIS, counted from the first comparison. After that every
 * comparison throws AppRuntimeException, which ends the sort; GroupNode catches it and keeps the
 * order the sort had reached.
 */
class TimeLimitedComparator implements Comparator<ViewItem> {

	static final long LIMIT_MILLIS = 2000L;

	private final Comparator<ViewItem> comparator;

	private long deadline = -1L;

	TimeLimitedComparator(Comparator<ViewItem> comparator) {
		this.comparator = comparator;
	}

	public int compare(ViewItem first, ViewItem second) {
		long now = Clock.now();
		if (deadline < 0) {
			deadline = now + LIMIT_MILLIS;
		} else if (now > deadline) {
			throw new AppRuntimeException();
		}
		return comparator.compare(first, second);
	}
}
