/*
 * Dialog model for editing a group's roles, default role, password and open state. The constructor
 * copies the members into RoleEntry objects and reorders them so the default role is first and the
 * admin role is last, then caches the open and editable flags. The dialog changes these copies
 * through setters and RoleEntry, and save writes them back only when the user is owner.
 * refreshLink sets the volatile refreshing and refreshMessage fields and schedules a
 * GroupRedeemTask that is given this facade.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Facade of the Manage Group dialog
 */
@LocalizationKeys({
	"ManageGroup.title",                                 // ManageGroupFacade
	"ManageGroup.anyone",                                // ManageGroupFacade
	"ManageGroup.profile",                               // ManageGroupFacade
	"ManageGroup.header",                                // ManageGroupFacade
	"ManageGroup.sub"                                    // ManageGroupFacade
})
public class ManageGroupFacade extends DialogFacade {
	private final String name;
	final GroupFolder group;
	final AccessControl quotaSource;
	private final ArrayList roles;
	private int defaultRoleIndex;
	private Password password;
	
	volatile boolean refreshing;
	volatile String refreshMessage;
	private boolean open;
	private boolean editable;

	public ManageGroupFacade(GroupFolder group, AccessControl quotaSource) throws ItemException {
		group.requireNewGroup();
		this.name = group.getNameString();
		this.group = group;
		this.quotaSource = quotaSource;
		// Starts from the group's current Password. isPasswordChanged later compares a fresh read
		// against this field by reference.
		this.password = group.getParentPath();
		this.roles = new ArrayList();
		
		int i = 0;
		int adminIndex = 0;
		defaultRoleIndex = -1;
		
		for (GroupMember entry : (Collection<GroupMember>) group.getMembers()) {
			roles.add(new RoleEntry(entry, group.isOwner()));
			if (entry.isAdmin())
				adminIndex = i;
			if (entry.equals(group.getOwnerEntry()))
				defaultRoleIndex = i;
			i++;
		}
		
		// Trace with members [A, Admin, Owner]: adminIndex 1 and default 2. The first swap gives
		// [A, Owner, Admin], and the default moves to 1. The second swap gives [Owner, A, Admin]
		// with the default at 0. If the default is the admin, it ends first instead. If no member
		// matches the owner entry, or there are no members, an index of -1 reaches swapRoles and
		// list access throws.
		swapRoles(roles, adminIndex, roles.size() - 1);
		if (defaultRoleIndex == adminIndex)
			defaultRoleIndex = roles.size() - 1;
		else if (defaultRoleIndex == roles.size() - 1)
			defaultRoleIndex = adminIndex;
		
		swapRoles(roles, defaultRoleIndex, 0);
		defaultRoleIndex = 0;
		
		this.open = isOpen();
		// The || skips requiresPassword for public groups, whose assert expects a non-public
		// group.
		this.editable = group.isPublic() || requiresPassword();
	}

	private void swapRoles(ArrayList list, int one, int two) {
		RoleEntry entry = (RoleEntry) list.get(one);
		list.set(one, (RoleEntry) list.get(two));
		list.set(two, entry);
	}
	
	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("ManageGroup.header", name), Messages2.getString("ManageGroup.sub", name));
	}

	@Override
	public String getTitle() {
		return Messages2.getString("ManageGroup.title", name);
	}
	
	// The names cover every role except the trailing admin, unless the default index sits at or
	// past the admin. With 4 roles and default 0, 3 names are returned; with a single role that is
	// both admin and default, 1 name is returned. The assert relies on the constructor's ordering.
	public String[] getRoleNames() {
		int adminIndex = roles.size() - 1;
		assert ((RoleEntry) roles.get(adminIndex)).isAdmin() : group + " -> " + adminIndex + " #roles: " + roles.size();
		
		String[] names = new String[Math.max(adminIndex, defaultRoleIndex + 1)]; 
		for (int i = 0; i < names.length; i++)
			names[i] = ((RoleEntry) roles.get(i)).getName();
		
		return names;
	}
	
	public int getDefaultRoleIndex() {
		return defaultRoleIndex;
	}
	
	public ArrayList getRoles() {
		return roles;
	}
	
	public void setPassword(Password password) {
		assert password != null;
		this.password = password;
	}
	
	public boolean canManage() {
		try {
			return group.isOwner();
		} catch (ItemException e) {
			return false;
		}
	}
	
	// Nothing is written unless the user is owner. Inside this method, roles is the local
	// GroupRole array and this.roles is the RoleEntry list. The arrays follow the list's current
	// order, and the default role's key is passed separately. The open state is written only when
	// it differs from the group's current state, through setOpen for public groups and
	// setRestricted otherwise.
	public void save() throws ErrorEvent {
		try {
			if (group.isOwner()) {
				ElementKey[] keys = new ElementKey[roles.size()];
				String[] names = new String[roles.size()];
				GroupRole[] roles = new GroupRole[this.roles.size()];
				
				int i = 0;
				for (RoleEntry role : (ArrayList<RoleEntry>) this.roles) {
					keys[i] = role.getRoleKey();
					names[i] = role.getName();
					roles[i] = role.getPermissions();
					i++;
				}
				
				group.setPermissions(((RoleEntry) this.roles.get(defaultRoleIndex)).getRoleKey(), keys, names, roles, password, editable);
				
				if (open != isOpen()) {
					if (group.isPublic())
						group.setOpen(open);
					else
						group.setRestricted(open);
				}
			}
		} catch (ItemException e) {
			throw new ErrorEvent(e);
		}
	}
	
	public boolean isEditable() {
		try {
			return group.isOwner();
		} catch (ItemException e) {
			return false;
		}
	}

	public String getAccessLabel() {
		try {
			return group.isPublic()? Messages2.getString("ManageGroup.anyone") : Messages2.getString("ManageGroup.profile");
		} catch (ItemException e) {
			throw new StoreException2(e);
		}
	}
	
	public boolean isOpen() {
		try {
			// Public groups report whether they are invitable and other groups whether they are
			// joinable, which matches the setters that save uses.
			return group.isPublic()? group.isInvitable() : group.isJoinable();
		} catch (ItemException e) {
			return false;
		}
	}

	public String getLink() {
		try {
			return group.buildPasswordUrl(password);
		} catch (ItemException e) {
			return "...";
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "...";
		}
	}

	// Passes this facade, the group's default path and the current password, which the assert
	// allows to be null only when hasMembers holds.
	public AccessControlPasswordFacade createPasswordFacade() throws ItemException, InterruptedException {
		assert password != null || hasMembers();
		return new GroupPasswordDialog(this, group.getDefaultPath(), password);
	}

	public boolean requiresPassword() {
		try {
			assert !group.isPublic();
			return group.isFull();
		} catch (ItemException e) {
			return false;
		}
	}
	
	public boolean hasPassword() {
		return password != null;
	}

	public void createPassword() {
		assert password == null : password;
		this.password = new Password();
	}

	public void clearPassword() {
		this.password = null;
	}
	
	// Compares by reference. A null current password or the very same object counts as unchanged,
	// so any new object from setPassword or createPassword, or null after clearPassword, counts as
	// changed. A read failure also counts as changed.
	public boolean isPasswordChanged() {
		try {
			Password current = group.getParentPath();
			return (current == null || current == password)? false : true;
		} catch (ItemException e) {
			return true;
		}
	}

	public boolean hasMembers() {
		try {
			return group.isGroupManaged();
		} catch (ItemException e) {
			return false;
		}
	}
	
	private Quota getQuota() {
		return quotaSource.getQuota();
	}
	
	public GroupQuota getGroupQuota() {
		Quota quota = getQuota();
		assert quota instanceof GroupQuota : "quota object is not of type GroupQuota: " + quota.getClass();
		return (GroupQuota) quota;
	}

	// If the member count text cannot be read, the fallback message shows only the purchased
	// total.
	public String getMembersText() {
		GroupQuota quota = getGroupQuota();
		try {
			return Messages2.getString("ManageGroupFacade.members", group.getMemberCountText(), quota.totalPurchased());
		} catch (ItemException e) {
			return Messages2.getString("ManageGroupFacade.members.fallback", quota.totalPurchased());
		}
	}

	public ArrayList getAvailableQuotas() {
		return getQuota().getItemsCopy();
	}

	// refreshing is set and the message cleared before scheduling, so a check right after this
	// call already sees a refresh in progress.
	public void refreshLink(String quotaDID) {
		refreshing = true;
		refreshMessage = null;
		OverdueWatcher.INSTANCE.scheduleDefault(new GroupRedeemTask(this, quotaDID));
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public String getRefreshMessage() {
		return refreshMessage;
	}
	
	public void setDefaultRoleIndex(int defaultRoleIndex) {
		this.defaultRoleIndex = defaultRoleIndex;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
}
