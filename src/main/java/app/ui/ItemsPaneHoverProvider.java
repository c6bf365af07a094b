/*
 * Resolves the mouse position over the pane to a drag item and the item field under it, returning
 * both as a pair for the tooltip, or null.
 */
package app.ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Finds the item field under the mouse in an {@link ItemsPane}.
 */
class ItemsPaneHoverProvider extends EntryPropertiesPanel {
	final ItemsPane pane;
	ItemsPaneHoverProvider(	ItemsPane pane, Control targetControl) {
		super(targetControl);
		this.pane = pane;
	}

	@Override
	public ObjectPair getTooltipAt(int x, int y) {
		if (!pane.itemsLayout.isDisposed() && pane.itemsLayout.getLayoutInfo() != null) {
			Rectangle bounds = pane.getVisibleBounds();
			ItemWidget item = pane.itemsLayout.itemAt(x, y, bounds);
			if(item instanceof DragItem) {
				// The field lookup needs content coordinates, so the visible origin is added here,
				// while itemAt takes viewport coordinates together with the bounds.
				ItemField hover = ((DragItem) item).fieldAt(x + bounds.x, y + bounds.y);
				if (hover != null)
					return new ObjectPair(((DragItem) item).getViewItem(), hover);
			}
		}
		return null;
	}

	
}
