/*
 * Tree row for a relation entry, showing and opening the owning user and the sender's location. It
 * has no bar rows, and its model key is the owner user's key.
 */
package app.ui;

/**
 * The item's listener must be a RelationEntry. Every accessor casts it and throws
 * ClassCastException otherwise.
 */
public class EmbeddedNode extends FileEntryRow {
	
	public EmbeddedNode(ItemModel view, Item content, TreeNode group) {
		super(view, content, group);
	}

	@Override
	protected BarItem[] createRows() {
		// An empty array gives this row no bar items.
		return new BarItem[0];
	}

	public boolean isSameAsUser() {
		RelationEntry consumable = (RelationEntry) getItem().getListener();
		GroupFolder group = consumable.getSenderCache();
		RemoteUser user = consumable.getOwnerUser();
		// Identity comparison: true only when the sender cache's group item is the very same
		// object as the owner user.
		if (group.getGroupItem() == user) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected ElementKey getModel() {
		return ((RelationEntry) getItem().getListener()).getOwnerUser().getKey();
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
	
	public String getUserName() {
		try {
			// Item errors give "..." rather than propagating to the view.
			return ((RelationEntry) getItem().getListener()).getOwnerUser().getDisplayNameOrDefault();
		} catch (ItemException getError) {
			return "...";
		}
	}
	
	public String getUserAddress() {
		try {
			// The address is the sender cache's URL path as text.
			return ((RelationEntry) getItem().getListener()).getSenderCache().getUrlPath().toString();
		} catch (ItemException getError) {
			return "...";
		}
	}
	
	public void select() {
		((GroupTreeView) getFacade()).selectRow(this);
	}
	
	public void showUserInfo() {
		RelationEntry embeddedContent = ((RelationEntry) getItem().getListener());
		((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItem(embeddedContent.getOwnerUser());
	}

	public void showAddress() {
		RelationEntry embeddedContent = ((RelationEntry) getItem().getListener());
		((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItem(embeddedContent.getSenderCache());
	}
	
	public void refreshAll() {
		getRequestHandler();
		RelationEntry embeddedContent = ((RelationEntry) getItem().getListener());
		// The relation's notification is consumed before the session is refreshed.
		consumeNotification(embeddedContent.getRelation(), false, true);
		((ItemModel) getFacade()).getMainFacade().getSessionFacade().refresh();
	}
}
