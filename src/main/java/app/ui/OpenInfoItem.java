/*
 * Tree node that carries an ActionItem as its label, with no name and with no-op sorting, refresh
 * and clearing.
 */
package app.ui;

public class OpenInfoItem extends TreeNode {
	private ActionItem openInfo;
	
	public OpenInfoItem(GroupTreeView view, ActionItem info) {
		super(view, true, false);
		this.openInfo = info;
	}

	@Override
	public ActionItem getLabel() {
		return this.openInfo;
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	@Override
	public void setSortOrder(SortKey order, boolean ascending) {}

    @Override
    public void refresh() {
    }

    @Override
    public void clearItems() {
    }

    @Override
    public boolean equals(Object obj) {
		// Nodes are equal when their wrapped ActionItems are equal, matching hashCode; a null item
		// makes both methods throw NullPointerException.
		if ((obj instanceof OpenInfoItem) && ((OpenInfoItem)obj).openInfo.equals(this.openInfo)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return openInfo.hashCode();
	}
}
