/*
 * Four listing categories, each mapped to a dotted key by getName and to a list from the root item
 * store by getListing.
 */
package app.ui;

import java.util.List;

public enum ListingCategory {

	GROUPS_FILES, GROUPS_COMMENTS, FRIENDS_FILES, FRIENDS_COMMENTS;

	public String getName() {
		switch (this) {
		case GROUPS_FILES:
			return "groups.files"; //$NON-NLS-1$
		case GROUPS_COMMENTS:
			return "groups.comments"; //$NON-NLS-1$
		case FRIENDS_FILES:
			return "friends.files"; //$NON-NLS-1$
		case FRIENDS_COMMENTS:
			return "friends.comments"; //$NON-NLS-1$
		}
		// Unreachable for the four constants, but the switch has no default, so Java needs a
		// return here.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Both FRIENDS categories read getEntries; both GROUPS categories read getMembers.
	 */
	public List getListing() {
		if (this == FRIENDS_COMMENTS || this == FRIENDS_FILES)
			return ItemManager.getRootStore().getEntries();
		return ItemManager.getRootStore().getMembers();
	}

}
