package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Lays out and creates the elements shown in an {@link ItemsPane}.
 */
public interface ItemLayout {

	public abstract void attachItem(ItemWidget overlayElement);

	public abstract void dispose();

	/**
	 * Returns the full size of the layout.
	 */
	public abstract Point getSize();

	/**
	 * Returns the scroll increment in both directions.
	 */
	public abstract Point getScrollIncrement();

	/**
	 * Returns null, or the size of a cell that is used with the alignment grid.
	 */
	public abstract Point getCellSize();

	public abstract ItemWidget createItem(Composite parent, ViewItem item, boolean selected, ColorPalette palette, int layoutMode);

	public abstract ExtraItem createExtraItem(ColorPalette palette, TreeRowView parentViewItem);

	public abstract int getPaddingX();

	public abstract int getPaddingY();

	public abstract Decoration createDecoration(Composite parent);

}
