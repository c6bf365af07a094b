package app.ui;

import java.util.Set;

/**
 * Represents a single linked contact as a potential grantee.
 */
public class IdentityAccessCandidate extends AccessCandidate implements ResultCallback3 {

	private SecuredEntry identity;
	
	public IdentityAccessCandidate(AccessControlDialogFacade dialog, LinkedContact contact, RemoteFolder folder, Set pendingMembers, Set pendingGroups) {
		super(dialog, contact, folder, pendingMembers, pendingGroups);
		
		ElementKey targetKey = contact.getTarget();
		// The identity is resolved from the contact's target. Its change events refresh the whole
		// dialog through onResult until release.
		identity = (SecuredEntry)ItemManager.getInstance().getItemRefForParent(targetKey, targetKey);
		identity.getListeners().addListener(this);
	}
	
	/**
	 * Stops the identity's change events from refreshing the dialog; called when the dialog closes.
	 */
	public void release() {
		identity.getListeners().removeListener(this);
	}
	
	/**
	 * Only group candidates can overlap. This is true when the identity inherits from that group;
	 * a lookup failure counts as no overlap.
	 */
	@Override
	public boolean overlaps(AccessCandidate other) {
		if (other instanceof ContactSetAccessCandidate) 
			try {
				Undeclared.mayThrow(ItemException.class);
				ItemList inheritances = ItemManager.getRootStore().getFolder().getState();
				
				return inheritances.findEntry(identity.getKey()).isBitSet(inheritances.getGroup(other.target.getKey()));
			}
			catch (ItemException e) {
				return false;
			}
		else
			return false;
	}

	@Override
	public String getSimpleName() {
		try {
			return identity.getNameString();
		}
		catch (ItemException error) {
			// A placeholder keeps the list drawable when the name cannot be read.
			return "...";
		}
	}
	
	public void onResult(SyncElement item, EventType event, Object arg) {
		dialog.refresh();
	}
	
	@Override
	public CellValue getIcon() {
		return FileIcons.getThumbnail(identity, false);
	}
	
	@Override
	public String getType() {
		try {
			// GroupFolder is tested before editability, so a group never gets the editable label.
			if (identity instanceof GroupFolder)
				return Messages2.getString("IdentityAccessCandidate.0");
			else if (identity.isEditable())
				return Messages2.getString("IdentityAccessCandidate.1");
			else
				return Messages2.getString("IdentityAccessCandidate.2");
		}
		catch (ItemException error) {
			return "...";
		}
	}
}
