package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * An item widget that shows one view item: it can be marked as selected, clicked and dragged.
 * Subclasses lay out and draw the item; the drag image is drawn through the same method.
 */
public abstract class DragItem extends ItemWidget {

	private final ViewItem viewItem;

	private boolean marked;

	protected DragItem(ColorPalette host, ViewItem viewItem) {
		super(host);
		this.viewItem = viewItem;
		// in use while shown; released in dispose, as ItemRegistry.addDisposable does for items not shown
		viewItem.retain();
	}

	@Override
	public void dispose() {
		super.dispose();
		viewItem.release();
	}

	public ViewItem getViewItem() {
		return viewItem;
	}

	public boolean isMarked() {
		return marked;
	}

	/**
	 * Marks or unmarks the item.
	 */
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * A double-click on the item (ThumbnailPanel.activateAt) opens its view item, as a double-click
	 * on a row of the details view does.
	 */
	@Override
	public void invalidate() {
		viewItem.openSafely(true);
	}

	/**
	 * Whether the item can be selected: it is shown and its view item is available.
	 */
	public boolean isAvailable() {
		return !isDisposed() && viewItem.isAvailable();
	}

	/**
	 * The cell the item takes in the layout.
	 */
	public Rectangle getCellBounds() {
		return getBounds();
	}

	/**
	 * The area that shows the item itself (its image), within the cell.
	 */
	public Rectangle getItemBounds() {
		return getBounds();
	}

	/**
	 * The field shown at the point, for hover texts; null where no field is shown.
	 */
	public ItemField fieldAt(int x, int y) {
		return null;
	}

	/**
	 * Whether the point is on an inner control of the item, which handles the click itself.
	 */
	public boolean hitsControl(int x, int y) {
		return false;
	}

	/**
	 * Whether a click at the point selects the item.
	 */
	public boolean hitsSelectableArea(int x, int y) {
		return containsPoint(x, y) && !hitsControl(x, y);
	}

	/**
	 * Whether the point is on the item as a click or double-click takes it: its image or its name.
	 */
	public boolean isItemHit(int x, int y) {
		return hitsSelectableArea(x, y);
	}

	/**
	 * Draws the item.
	 *
	 * @param damage the area to draw
	 * @param xoffset the item's horizontal offset relative to the damaged area
	 * @param yoffset the item's vertical offset relative to the damaged area
	 * @param selected whether the drawing surface is selected
	 * @param marked whether to draw the item as marked
	 * @param dragImage whether the drawing is for a drag image rather than the pane
	 */
	public abstract void draw(GC gc, Rectangle damage, int xoffset, int yoffset, boolean selected,
			boolean marked, boolean dragImage);

	@Override
	protected void drawContent(Composite parent, GC gc, Rectangle damage, int xoffset, int yoffset,
			boolean selected) {
		draw(gc, damage, xoffset, yoffset, selected, marked, false);
	}
}
