/*
 * Editable copy of one group member's role. The constructor takes the name, admin flag, key and
 * permissions from the member, setRole replaces the name and permissions, and the permission
 * queries read whatever GroupRole is current. ManageGroupFacade builds the list of entries and
 * reads the keys, names and permissions back on save.
 */
package app.ui;

/**
 * UI model for a group role. Holds information about name, role, and permissions.
 */
@LocalizationKeys({
})
public class RoleEntry {
	private String name;
	private final boolean admin;
	private final boolean editable;
	
	private final ElementKey roleKey;
	private GroupRole permissions;

	public RoleEntry(GroupMember entry, boolean editable) {
		this.editable = editable;
		this.name = entry.getName();
		this.admin = entry.isAdmin();
		this.roleKey = entry.getKey();
		this.permissions = entry.roleFor(entry.getOwnerKey());
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isAdmin() {
		return admin;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public boolean canInviteMembers() {
		return permissions.allows(Permission.INVITE_MEMBERS);
	}

	public boolean canWrite() {
		return permissions.allows(Permission.WRITE);
	}

	public boolean canAddFiles() {
		return permissions.allows(Permission.ADD_FILES);
	}

	// Admin entries always receive GROUP_ADMIN and ignore the three flags, so for them only the
	// name changes.
	public void setRole(String name, boolean invite, boolean write, boolean add) {
		this.name = name;
		this.permissions = (isAdmin()? GroupRole.GROUP_ADMIN : resolvePermissions(invite, write, add));
	}

	public ElementKey getRoleKey() {
		return roleKey;
	}

	public GroupRole getPermissions() {
		return permissions;
	}

	// Maps the three flags to six roles, and write outranks add, so add matters only when write is
	// false. Example: invite false, write false and add true gives GROUP_POSTER, while invite true
	// and write true gives GROUP_WRITER_INVITOR whatever add is.
	private static GroupRole resolvePermissions(boolean invite, boolean write, boolean add) {
		if (invite) {
			if (write) {
				return GroupRole.GROUP_WRITER_INVITOR;
			} else if (add) {
				return GroupRole.GROUP_POSTER_INVITOR;
			}
	
			return GroupRole.GROUP_READER_INVITOR;
		}
		
		if (write) {
			return GroupRole.GROUP_WRITER;
		} else if (add) {
			return GroupRole.GROUP_POSTER;
		}

		return GroupRole.GROUP_READER;
	}
	
}
