package app.ui;

import java.util.Comparator;

/**
 * Orders items by the time the photo was taken; items without it come first.
 */
class LongValueComparator2 implements Comparator<ViewItem> {

	public int compare(ViewItem first, ViewItem second) {
		return Long.compare(valueOf(first), valueOf(second));
	}

	private static long valueOf(ViewItem item) {
		ExtrasHolder2 extras = item.getEntity() == null ? null : item.getEntity().getOwnerInfo();
		if (!(extras instanceof PhotoMetadata)) {
			return 0L;
		}
		PhotoMetadata m = (PhotoMetadata) extras;
		return m.getTakenTime();
	}
}
