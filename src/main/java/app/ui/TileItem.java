package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A view item drawn as a tile in the item flow: its image (icon or preview) in a square area on
 * top, its name on one line below. Tiles are 128 pixels wide, so that with the 8-pixel gaps they
 * fill the flow's 136-pixel columns.
 */
public abstract class TileItem extends DragItem {

	public static final int WIDTH = 128;

	protected static final int TEXT_HEIGHT = 20;

	private final int iconHeight;

	protected TileItem(ColorPalette host, ViewItem viewItem, int iconHeight) {
		super(host, viewItem);
		this.iconHeight = iconHeight;
	}

	/**
	 * The height of the image area.
	 */
	public int getIconHeight() {
		return iconHeight;
	}

	@Override
	public Point computeSize(int wHint, int hHint) {
		return new Point(WIDTH, getHeight());
	}

	@Override
	public int getHeight() {
		return iconHeight + TEXT_HEIGHT;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return getBounds() != null && getBounds().contains(x, y);
	}

	/**
	 * The image area.
	 */
	@Override
	public Rectangle getItemBounds() {
		Rectangle b = getBounds();
		return new Rectangle(b.x, b.y, b.width, iconHeight);
	}

	/**
	 * The image to show, null while there is none.
	 */
	protected Image getTileImage() {
		ImageHandle handle = getViewItem().getContents();
		return handle == null ? null : handle.getImage();
	}

	protected String getLabel() {
		String name = getViewItem().getName();
		return name == null ? "" : name;
	}

	@Override
	public void draw(GC gc, Rectangle damage, int xoffset, int yoffset, boolean selected, boolean marked,
			boolean dragImage) {
		int width = getBounds() == null ? WIDTH : getBounds().width;
		// a selected row's tile is drawn marked, as one the rubber band marks
		if ((marked || getViewItem().isSelected()) && !dragImage) {
			gc.setBackground(selected ? getHost().getSystemSelection() : getHost().getLightBlueFill());
			gc.fillRectangle(xoffset, yoffset, width, getHeight());
		}
		Image image = getTileImage();
		if (image != null && !image.isDisposed()) {
			Rectangle source = image.getBounds();
			double scale = Math.min(1.0, Math.min((double) (width - 4) / source.width,
					(double) (iconHeight - 4) / source.height));
			int w = Math.max(1, (int) (source.width * scale));
			int h = Math.max(1, (int) (source.height * scale));
			int x = xoffset + (width - w) / 2;
			int y = yoffset + (iconHeight - h) / 2;
			gc.drawImage(image, 0, 0, source.width, source.height, x, y, w, h);
		}
		gc.setForeground(getHost().getDarkGray());
		String text = shorten(gc, getLabel(), width - 4);
		Point extent = gc.textExtent(text);
		gc.drawText(text, xoffset + (width - extent.x) / 2, yoffset + iconHeight + 2, SWT.DRAW_TRANSPARENT);
	}

	/**
	 * The text, cut with an ellipsis to fit the width.
	 */
	protected static String shorten(GC gc, String text, int width) {
		if (gc.textExtent(text).x <= width) {
			return text;
		}
		String ellipsis = "...";
		int end = text.length();
		while (end > 0 && gc.textExtent(text.substring(0, end) + ellipsis).x > width) {
			end--;
		}
		return text.substring(0, end) + ellipsis;
	}
}
