/*
 * Supplies the preview for the pane's single selected item: the managed file it wraps, plus where
 * and how wide the preview should be, placed just below the item's bounds.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

class ItemsPaneDropdown extends PreviewProviderBase {
	final ItemsPane pane;
	private final GroupTreeView model;
	
	ItemsPaneDropdown(ItemsPane targetControl, Control control, int bias, GroupTreeView model) {
		super(control);
		pane = targetControl;
		this.model = model;
	}
	
	@Override
	protected ManagedFile getPreviewData() {
		// Returns null when the panel is disposed, nothing is selected, no single item is
		// selected, its entity is not a ManagedFile, or reading the entity throws ItemException.
		if(!pane.itemsLayout.isDisposed()) {
			if(!model.getSelectionState().isEmpty()) {
				ViewItem item = model.getSelectionState().getSingleItem();
				
				try {
					if(item!=null && item.getEntity() instanceof ManagedFile)
						return (ManagedFile)item.getEntity();
				}
				catch (ItemException e) {
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Converts the item's content bounds to viewport coordinates and adds its height: an item at
	 * (300, 500) with height 80 and the view origin at (0, 400) gives (300, 180). With no drag
	 * item for the selection it returns (0, 0).
	 */
	@Override
	protected Point getPreviewLocation() {
		ViewItem selectedItem = model.getSelectionState().getSingleItem();
		
		DragItem item = pane.itemsLayout.thumbFor(selectedItem);
		if(item != null) {
			Rectangle r = item.getItemBounds();
			Rectangle bounds = pane.getVisibleBounds();
			return new Point(r.x - bounds.x, r.y - bounds.y+r.height);
		}
		return new Point(0,0);
	}
	
	@Override
	protected int getPreviewWidth() {
		ViewItem selectedItem = model.getSelectionState().getSingleItem();
		
		DragItem item = pane.itemsLayout.thumbFor(selectedItem);
		if(item != null) {
			Rectangle r = item.getItemBounds();
			return r.width;
		}
		return 0;
	}
}
