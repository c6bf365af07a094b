package app.ui;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders items by type, that is by the extension of their name; items without one come first.
 */
class RankComparator implements Comparator<ViewItem> {

	public int compare(ViewItem first, ViewItem second) {
		return extensionOf(first).compareTo(extensionOf(second));
	}

	private static String extensionOf(ViewItem item) {
		String name = NameComparator.nameOf(item);
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}
}
