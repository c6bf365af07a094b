package app.ui;

import java.util.Comparator;

/**
 * Compares the favorite flag of the items.
 * Favorites are first in list.
 * 
 */
class FavoriteComparator implements Comparator {

	/**
	 * Compares two items.
	 */
	public int compareFavorites(final ViewItem w1, final ViewItem w2) {
		boolean favorite1 = false;
		try {
			favorite1 = w1.getEntity().isSubscribed();
		} catch (ItemException ex) {
		}
		boolean favorite2 = false;
		try {
			favorite2 = w2.getEntity().isSubscribed();
		} catch (ItemException ex) {
		}
		// Unreadable items count as non-favorites. Equal flags return 0, so a stable sort keeps
		// their previous order.
		if (favorite1 && (!favorite2)) {
			return -1;
		}
		if ((!favorite1) && favorite2) {
			return 1;
		}
		return 0;
	}

	public int compare(Object a, Object b) {
		return compareFavorites((ViewItem)a, (ViewItem)b);
	}
}
