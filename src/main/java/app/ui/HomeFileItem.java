package app.ui;

/**
 * The row of an item in a group that is a comment, shown as a posting in the item flow.
 */
public class HomeFileItem extends FileRow {

	public HomeFileItem(ItemModel context, Item item, TreeNode parent) {
		super(context, item, parent);
	}
}
