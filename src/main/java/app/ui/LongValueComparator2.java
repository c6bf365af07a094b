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
		ExtrasHolder2 extras;
		try {
			extras = item.getEntity() == null ? null : item.getEntity().getOwnerInfo();
		} catch (ItemException e) {
			// an item whose lookup fails counts as one without the value
			extras = null;
		}
		if (!(extras instanceof PhotoMetadata)) {
			return 0L;
		}
		PhotoMetadata m = (PhotoMetadata) extras;
		return m.getTakenTime();
	}
}
