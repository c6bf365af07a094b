package app.ui;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Takes drops on an items pane: on the item under the pointer, or on the pane's folder.
 */
class ItemsDropTarget extends DropTargetBase {

	final ItemsPane pane;

	ItemsDropTarget(ItemsPane pane) {
		super(pane);
		this.pane = pane;
	}

	@Override
	protected void clearFeedback() {
		pane.redraw();
	}

	@Override
	protected ViewItem2 createDropItem(DropTargetEvent e, Point point) {
		return pane.itemAt(point);
	}
}
