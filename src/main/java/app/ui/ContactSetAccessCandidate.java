/*
 * Grant candidate for a contact group or the all-friends set. All grant rules come from
 * AccessCandidate; only the name, icon, type and contact flag differ.
 */
package app.ui;

import java.util.Set;

/**
 * Represents a single distribution list as a grant candidate.
 */
public class ContactSetAccessCandidate extends AccessCandidate {
	
	public ContactSetAccessCandidate(AccessControlDialogFacade dialog, SecurableItem target, RemoteFolder folder, Set pendingMembers, Set pendingGroups) {
		super(dialog, target, folder, pendingMembers, pendingGroups);
	}

	/**
	 * Returns the group's name.
	 */
	
	@Override
	public String getSimpleName () {
		// Any target that isn't AllFriendsElement must be a FriendsCategory, or the cast throws
		// ClassCastException.
		if (target instanceof AllFriendsElement)
			return Messages2.getString("ContactSetAccessCandidate.0");
		else
			return ((FriendsCategory)target).getGroupName();
	}

	@Override
	public CellValue getIcon() { return new ImageLoader("perspective/myfriends_small.png"); }
	
	@Override
	public String getType() { return Messages2.getString("ContactSetAccessCandidate.1"); }
	
	/**
	 * True only for the all-friends set, not for a single named group.
	 */
	@Override
	public boolean isContact() { return target instanceof AllFriendsElement; }
}
