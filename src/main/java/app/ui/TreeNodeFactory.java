package app.ui;

public class TreeNodeFactory extends GroupNode {

	public TreeNodeFactory(GroupTreeView controller, FileGroup grouping) {
		super(controller, grouping);
	}

	protected FileRow createRow(ItemModel view, Item item) {
		return new FileRow(view, item, this);
	}

	protected ViewItem createItem(ItemModel view, Item item) {
		// Every item becomes a FileRow. Subclasses override createRow to change the row
		// type.
		return createRow(view, item);
	}
}
