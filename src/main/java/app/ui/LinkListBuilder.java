/*
 * Builds link rows. Only items whose listener is an accepted FriendRequest become RelationItem
 * rows, and the group shows no separator text.
 */
package app.ui;

public class LinkListBuilder extends GroupNode {

	public LinkListBuilder(GroupTreeView controller, FileGroup grouping, boolean slim) {
		super(controller, grouping);
		if(slim) {
			setView(new RefreshHandler(this));
		}
	}

	public String getSeparatorText() {
		return null;
	}
	
	protected RelationItem createLinkNode(ItemModel view, Item item) {
		if(item.getListener() instanceof FriendRequest && ((FriendRequest) item.getListener()).isAccepted()) {
			return new RelationItem(view, item, (FriendRequest) item.getListener(), this);
		}
		// Any other item yields null, so createItem gives no row for it.
		return null;
	}
	
	protected ViewItem createItem(ItemModel view, Item file) {
		return createLinkNode(view, file);
	}
}
