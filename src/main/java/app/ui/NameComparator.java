package app.ui;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items by their shown name in the user's language, ignoring case.
 */
class NameComparator implements Comparator<ViewItem> {

	private final Collator collator = Collator.getInstance();

	NameComparator() {
		collator.setStrength(Collator.SECONDARY);
	}

	public int compare(ViewItem first, ViewItem second) {
		return collator.compare(nameOf(first), nameOf(second));
	}

	static String nameOf(ViewItem item) {
		String name = item.getName();
		return name == null ? "" : name;
	}
}
