package app.ui;

import java.util.Comparator;

/**
 * Orders items by the ISO speed of the photo; items without it come first.
 */
class IntegerValueComparator implements Comparator<ViewItem> {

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
		if (!(extras instanceof PhotoMetadata)) {
			return 0;
		}
		PhotoMetadata m = (PhotoMetadata) extras;
		return parseLeadingInt(m.getIso());
	}

	/** The number at the start of the text ("ISO 200" and "200" give 200), or 0. */
	private static int parseLeadingInt(String text) {
		if (text == null) {
			return 0;
		}
		int i = 0;
		while (i < text.length() && !Character.isDigit(text.charAt(i))) {
			i++;
		}
		int value = 0;
		while (i < text.length() && Character.isDigit(text.charAt(i)) && value < 100000000) {
			value = value * 10 + (text.charAt(i++) - '0');
		}
		return value;
	}
}
