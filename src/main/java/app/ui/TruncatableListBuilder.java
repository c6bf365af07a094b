/*
 * Builds rows from the item's listener: a RelationEntry comment becomes a HomeFileItem, a pending
 * one a UserItem, and anything else a plain FileRow. A truncated flag set from outside forces
 * show-more.
 */
package app.ui;

public class TruncatableListBuilder extends GroupNode {

	private boolean truncated;

	public TruncatableListBuilder(GroupTreeView controller, FileGroup grouping, boolean slim) {
		super(controller, grouping);
		this.truncated = false;
		if(slim) {
			setView(new RefreshHandler(this));
		}
	}
	
	protected FileRow createItemNode(ItemModel view, Item item) {
		if(item.getListener() instanceof RelationEntry) {
			RelationEntry comment = (RelationEntry) item.getListener();
			if(comment.isComment()) {
				return new HomeFileItem(view, item, this);
			}
			else if(comment.isPending()) {
				return new UserItem(view, item, this);
			}
		}
		return new FileRow(view, item, this);
	}
	
	public boolean isShowMore() {
		// Truncation only adds to the base rule, so clearing the flag cannot hide a show-more the
		// base class asks for.
		if (truncated || super.isShowMore()) {
			return true;
		}
		return false;
	}
	
	public void setTruncated(boolean truncated) {
		this.truncated = truncated;
	}

	protected ViewItem createItem(ItemModel view, Item file) {
		return createItemNode(view, file);
	}
}
