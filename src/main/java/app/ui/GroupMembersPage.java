/*
 * Shows one page of a group's members, 100 per page, as both a live view and its own container
 * provider. The constructor registers with the group folder and loads the page at once. notifyDone
 * reloads before passing the signal on. Paging moves by building new instances through
 * getChildView. When the folder key is SPECIAL_TWO, forward paging wraps around the page count
 * derived from total.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class GroupMembersPage extends LiveView implements ViewState2, ContainerProvider {

	private int total;
	private ElementKey filter;
	private PagedFileGroup list;
	private GroupFolder connection;
	private int page;

	private boolean hasMore;

	private boolean withDetails;

	/*
	 * This is a convenience constructor for already having an ElementKey and member source
	 */
	public GroupMembersPage(GroupFolder src, ElementKey filt, int pageNo, int total) throws ItemException {
		// Display name is the group name plus the filtered member's name; getMember can throw
		// ItemException here.
		this(src, src.getNameString() + " - " + src.getMember(filt).getName(), filt, pageNo, total, true);
	}

	public GroupMembersPage(GroupFolder src, String displayName, ElementKey filt, int pageNo, int total, boolean details) {
		super(src, displayName);
		this.withDetails = details;
		this.connection = src;
		this.filter = filt;
		this.total = total;
		this.page = pageNo;
		// Registration happens before loadItems, so the view is listening before its first load.
		this.connection.getListeners().addListener(this);
		list = new PagedFileGroup(displayName, 100);
		loadItems();
	}

	private void loadItems() {
		ArrayList members = new ArrayList();
		try {
			// The start offset is page times 100, passed as a one-element array so every
			// collectMembers call gets the same cursor object.
			int[] at = new int[] {page * 100};
			if (filter == null) {
				hasMore = false;
				for (GroupMember member : (Collection<GroupMember>) connection.getMembers()) {
					// Without a filter each member is collected in turn, and hasMore is true if
					// any call reports more.
					hasMore |= connection.collectMembers(this, members, member.getKey(), at, 100, withDetails);
				}
			} else {
				hasMore = connection.collectMembers(this, members, filter, at, 100, withDetails);
			}
		} catch (ItemException ie) {
		}
		list.setItems(members);
	}

	@Override
	protected void notifyDone(boolean success) {
		// Reload happens before the base notification so listeners see fresh items.
		loadItems();
		super.notifyDone(success);
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

    @Override
	public FolderSource getRootItem() {
		Perspective type = getFileSource();
		return new ContentView(connection, ViewType.GROUPS_GROUP, type);
	}

    @Override
	public ViewSnapshotBase getNodeInfo() {
		return new GroupsFolderNode(getName(), connection.getKey(), filter, page, total, withDetails);

	}

    @Override
	public ContainerProvider getSource() {
		return this;
	}

	@Override
	public void refresh() {
		connection.refresh();
	}

	@Override
	public Perspective getFileSource() {
		return Perspective.GROUPS;
	}

	@Override
	public ViewType getKind() {
		return ViewType.GROUPS_GROUP_MEMBERS;
	}

    @Override
    public int getItemCount() {
        return list.getPageSize();
    }

    @Override
    public HomeContainerType getContainerType() {
        return null;
    }

    @Override
	public ElementKey getOwnerId() {
		return ElementKey.ROOT_NINE;
	}

    @Override
	public GroupRole getPermissions() {
		return GroupRole.READER;
	}

    @Override
    public FileGroup[] getSections(boolean details) {
    		return new FileGroup[] {list};
    }

	public FolderSource getParentView() {

		if (isSelected()) {
			// Example: total 250 gives last 2, so page 3 goes to 3 % 2 + 1 = 2; with total under
			// 100, last is 0 and page 1 is chosen.
			int last = total / 100;
			if (last == 0) {
				return getChildView(1);
			} else {
				return getChildView(page % last + 1);
			}
		}
		return getChildView(page + 1);
	}

    @Override
    public int getCurrentPage() {
        return page;
    }

    @Override
	public FolderSource getChildView(int pstn) {
		return new GroupMembersPage(connection, getName(), filter, pstn, total, withDetails);
	}

 	@Override
	public FolderSource getNextView() {
 		// Returns the previous page number.
 		return getChildView(page - 1);
 	}

	@Override
	public int getPageCount() {
		// Example: total 250 at page 0 without more gives max(2, 0) + 1 = 3 pages; if editable at
		// page 4 it gives max(2, 5) + 1 = 6.
		return Math.max((total - 1) / 100, isEditable() ? page + 1 : page) + 1;
	}

    @Override
    public boolean isEditable() {
        if (hasMore || isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
	public boolean isSearchable() {
		if (page > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSelected() {
		return connection.getKey().equals(ElementKey.SPECIAL_TWO);
	}

}
