package app.ui;

public class TreeNodeFactory extends GroupNode {

	public TreeNodeFactory(GroupTreeView controller, FileGroup grouping) {
		super(controller, grouping);
	}

	protected FileRow createItem2(ItemModel view, Item item) {
		return new FileRow(view, item, this);
	}

	protected ViewItem createItem(ItemModel view, Item item) {
		// Every item becomes a FileRow. Subclasses override createItem2 to change the row
		// type.
		return createItem2(view, item);
	}
}
