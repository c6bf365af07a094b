/*
 * Builds the Invite submenu, listing every member group whose permissions allow inviting, sorted
 * by title. Each item holds the selected remote users who are not yet in that group. The enabled
 * check needs a present root store and an online store. It also needs every selected entity to be
 * an unrestricted remote user, or the base entity when nothing is selected.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InviteUsersMenu extends AdminAction {

	public InviteUsersMenu() {
	}

	@Override
	public AdminAction createSubmenu(MainFacade context, ViewState source) {
		return super.initSubmenu(context, ActionSet.GROUP_INVITE_USERS_DETAILS, source);
	}
	
	@Override
	public List getChildren() throws ItemException {
		// collectSelectedUsers returns null only for selections that checkEnabled also rejects.
		ArrayList selectedUsers = collectSelectedUsers();

		List groups = ItemManager.getRootStore().getMembers();
		Item.resolveAll(groups);

		List actions = new ArrayList();

		for (Iterator range = groups.iterator(); range.hasNext();) {
			Item groupItem = (Item) range.next();
			// An ItemException for one group leaves just that group out of the menu.
			try {
				GroupFolder group = (GroupFolder) groupItem.resolveNode();
				if (group.getPermissions().allows(Permission.INVITE_MEMBERS)) {
				    // group is invitable
				    ArrayList membersInvitable = (ArrayList) selectedUsers.clone();
				    Collection members = group.getMemberEntries();
				    for (Iterator j = members.iterator(); j.hasNext();) {
				        Item m = (Item) j.next();
				        membersInvitable.remove(m.resolveNode());
				    }

					Action2 action = (new InviteUserItem(this, group, membersInvitable)).initFacadeOnly(
							getMainFacade(), getSelectionSource());

					actions.add(action);
				}

			} catch (ItemException e) {
			}
		}
		Collections.sort(actions, new ActionTitleComparator());

		return actions;
	}

	/**
	 * When nothing is selected, the base entity stands in for the selection. Any selected item
	 * that is not a user makes the whole result null.
	 */
	private ArrayList collectSelectedUsers() throws ItemException {
		Selection selection = getSelection();
		if (selection.isEmpty()) {
			if (selection.getBaseEntity() instanceof RemoteUser) {
				ArrayList users = new ArrayList();
				users.add((RemoteUser) selection.getBaseEntity());
				return users;
			}
			return null;
		}
		ArrayList users = new ArrayList();
		for (ViewItem item : selection.getItems()) {
			if (item.getEntity() instanceof RemoteUser) {
				users.add((RemoteUser) item.getEntity());
			} else
				return null;
		}
		return users;
	}

	private boolean isInvitable(AbstractItemNode single) {
		if (single instanceof RemoteUser && !single.isRestricted())
			return true;
		return false;
	}

	@Override
	protected boolean checkEnabled() throws ItemException {
		if (!ItemManager.getRootStore().isPresent())
			return false;
		if (App.getStore().isOnline()) {
			Selection selection = getSelection();
			if (selection.isEmpty()) {
				return isInvitable(selection.getBaseEntity());
			}
			for (ViewItem item : selection.getItems()) {
				if (!isInvitable(item.getEntity()))
					return false;
			}
			return true;
		}
		return false;
	}

}
