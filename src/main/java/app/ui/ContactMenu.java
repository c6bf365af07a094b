/*
 * Builds a contact submenu with an indirect-message action and an email action for the user tied
 * to the current selection. findContactItem derives that user from the first selected entry, and
 * getName, getChildren and checkEnabled each call it again, so all three follow the live
 * selection. For a GroupFolder it picks the group item or the folder's first member. For any other
 * node it picks the owner folder when that is a RemoteUser. A null result, including one caused by
 * an ItemException, keeps the default label, leaves the submenu empty and disables it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactMenu extends AdminAction {

	@Override
	public AdminAction createSubmenu(final MainFacade facade, final ViewState parent) {
		return super.initSubmenu(facade, ActionSet.TOOLS_CONTACT, parent);
	}
	
	@Override
	public String getName() {
		// With no contact, or when the profile name lookup throws, the generic submenu name is
		// used instead.
		RemoteUser contact = findContactItem();
		if (contact != null) {
			try {
				return Messages2.getString("ToolsContactSubmenu.specific", contact.getProfileName().getName());
			} catch (ItemException e) {
			}
		}
		return super.getName();
	}
	
	/** @return the contact for the selected item, or null if there is none */
	private RemoteUser findContactItem() {
		AbstractItemNode selectedItem = getSelection().getFirstEntry();
		try {
			// A missing, trashed or recycle-bin selection has no contact.
			if (selectedItem == null || selectedItem.isTrashed() || selectedItem instanceof RecycleBin2) {
				return null;
			}
			if (selectedItem instanceof GroupFolder) {
				// The group folder of the current root gives no contact when the user owns it;
				// otherwise its first member is the contact.
				if (((GroupFolder)selectedItem).getGroupItem().equals(ItemManager.getCurrentRoot()) ) {
					if(((GroupFolder)selectedItem).isOwner()) {
						return null;
					} else {
						return findFirstContact(selectedItem);
					}
				}
				ElementKey groupKey = ((GroupFolder)selectedItem).getGroupItem().getKey();
				// If any member resolves to a user whose key equals the group key, the group item
				// itself is returned.
				for (Object children : ((GroupFolder)selectedItem).getFirstMember()) {
					if (((RemoteUser)((Item)children).resolveNode()).getKey().equals(groupKey)) {
						return ((GroupFolder)selectedItem).getGroupItem();
					}
				}
				RemoteUser contact = findFirstContact(selectedItem);
				// Otherwise the first member wins, and a folder with no members falls back to the
				// group item.
				return (contact == null) ? ((GroupFolder)selectedItem).getGroupItem() : contact;
			} else {
				Object owner = selectedItem.getOwnerFolder();
				if (owner instanceof RemoteUser) {
					return (RemoteUser) owner;
				} else {
					return null;
				}
			}
		} catch (final ItemException e) {
			return null;
		}
	}
	
	/**
	 * Returns the first member of the folder, resolved to a RemoteUser, or null when there are no
	 * members; the loop never gets past its first pass.
	 */
	private RemoteUser findFirstContact(final AbstractItemNode selectedItem)
			throws ItemException {
		for (Object children : ((GroupFolder)selectedItem).getFirstMember()) {
			return ((RemoteUser)((Item)children).resolveNode());
		}
		return null;
	}
	
	@Override
	public List getChildren() {
		RemoteUser contact = findContactItem();
		if (contact == null) {
			return Collections.emptyList();
		}
		// The indirect-message action is always listed first, then the email action.
		List retval = new ArrayList();
		retval.add(new IndirectMessageAction().configureIndirect(getMainFacade(), getSelectionSource(), contact));
		retval.add(new EmailContactAction().configureEmail(getMainFacade(), getSelectionSource(), contact));
		return retval;
	}
	
	@Override
	public boolean checkEnabled() {
		AbstractItemNode selectedItem = getSelection().getFirstEntry();
		
		try {
			if (selectedItem == null) {
				return false;
			}
			Object object = selectedItem.getOwnerFolder();
			RemoteUser contact  = findContactItem();
			if(contact == null) {
				return false;
			}
			// A group folder whose resolved contact is the current root stays disabled.
			if (selectedItem instanceof GroupFolder && contact.equals(ItemManager.getCurrentRoot()) ) {
				return false;
			}
			
			// An item owned by the signed-in user inside a user's folder is also disabled.
			if (object instanceof RemoteUser && selectedItem.isOwnedByMe()) {
				return false;
			}
		} catch (final ItemException e) {
			return false;
		}
		return true;
	}

}
