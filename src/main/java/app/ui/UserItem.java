package app.ui;

/**
 * The row of an item in a group that is a pending request, shown as a link to its user in the
 * item flow.
 */
public class UserItem extends FileRow {

	public UserItem(ItemModel context, Item item, TreeNode parent) {
		super(context, item, parent);
	}
}
