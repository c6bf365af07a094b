package app.ui;

public class TreeNodeFactory extends GroupNode {

	public TreeNodeFactory(GroupTreeView controller, FileGroup grouping) {
		super(controller, grouping);
	}

	protected FileEventHandler createItem2(FileViewerContext view, Item item) {
		return new FileEventHandler(view, item, this);
	}

	protected ViewItem createItem(FileViewerContext view, Item item) {
		// Every item becomes a FileEventHandler. Subclasses override createItem2 to change the row
		// type.
		return createItem2(view, item);
	}
}
