package app.ui;

/**
 * Drags the items under the pointer of an items pane, with the pane's drag image.
 */
class ItemsDragSource extends DragSourceHandler {

	final ItemsPane pane;

	ItemsDragSource(ItemsPane pane) {
		super(pane, pane.getDragSourceEffect());
		this.pane = pane;
	}

	@Override
	protected ViewItem[] getDragItems(int x, int y) {
		return pane.getItemsAt(x, y);
	}
}
