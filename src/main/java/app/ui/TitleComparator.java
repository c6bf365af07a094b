/*
 * Orders file groups by title ignoring case; FriendsHomeContainer sorts its subtree sections with
 * it.
 */
package app.ui;

import java.util.Comparator;

class TitleComparator implements Comparator {
	final FriendsHomeContainer container;

	TitleComparator(FriendsHomeContainer container) {
		this.container = container;
	}

	public int compareTitles(FileGroup o1, FileGroup o2) {
		return o1.getTitle().compareToIgnoreCase(o2.getTitle());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not FileGroup throw ClassCastException.
		return compareTitles((FileGroup)o1, (FileGroup)o2);
	}

}
