package app.ui;

import java.util.Comparator;

/**
 * Orders items by the year of the audio file; items without it come first.
 */
class ShortValueComparator implements Comparator<ViewItem> {

	public int compare(ViewItem first, ViewItem second) {
		return Integer.compare(valueOf(first), valueOf(second));
	}

	private static int valueOf(ViewItem item) {
		ExtrasHolder2 extras;
		try {
			extras = item.getEntity() == null ? null : item.getEntity().getOwnerInfo();
		} catch (ItemException e) {
			// an item whose lookup fails counts as one without the value
			extras = null;
		}
		if (!(extras instanceof AudioMetadata)) {
			return 0;
		}
		AudioMetadata m = (AudioMetadata) extras;
		return m.getYear();
	}
}
