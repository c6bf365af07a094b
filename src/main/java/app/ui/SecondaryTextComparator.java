package app.ui;

import java.util.Comparator;

/**
 * Orders items by the camera model of the photo; items without it come first.
 */
class SecondaryTextComparator implements Comparator<ViewItem> {

	public int compare(ViewItem first, ViewItem second) {
		return valueOf(first).compareToIgnoreCase(valueOf(second));
	}

	private static String valueOf(ViewItem item) {
		ExtrasHolder2 extras;
		try {
			extras = item.getEntity() == null ? null : item.getEntity().getOwnerInfo();
		} catch (ItemException e) {
			// an item whose lookup fails counts as one without the value
			extras = null;
		}
		if (!(extras instanceof PhotoMetadata)) {
			return "";
		}
		PhotoMetadata m = (PhotoMetadata) extras;
		return m.getModel() == null ? "" : m.getModel();
	}
}
