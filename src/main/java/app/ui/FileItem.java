package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A relation request (friend request) in the item flow, as a tile with the requester's image and,
 * below its name, the request's links: accept (or "ok" for one that cannot be answered) and
 * ignore. A click on a link answers the request (RelationItem.accept / ignore); a click elsewhere
 * selects the tile.
 */
public class FileItem extends TileItem {

	/** Where the links were drawn last, relative to the tile; empty before the first drawing. */
	private final Rectangle acceptArea = new Rectangle(0, 0, 0, 0);
	private final Rectangle ignoreArea = new Rectangle(0, 0, 0, 0);

	public FileItem(ColorPalette host, RelationItem item, int size) {
		super(host, item, size);
	}

	private RelationItem getRelation() {
		return (RelationItem) getViewItem();
	}

	@Override
	public int getHeight() {
		return super.getHeight() + 2 * TEXT_HEIGHT;
	}

	@Override
	public void draw(GC gc, Rectangle damage, int xoffset, int yoffset, boolean selected, boolean marked,
			boolean dragImage) {
		super.draw(gc, damage, xoffset, yoffset, selected, marked, dragImage);
		if (dragImage) {
			return;
		}
		String accept = getRelation().getAccept();
		String ignore = getRelation().getIgnoreText();
		Point acceptSize = gc.textExtent(accept);
		Point ignoreSize = ignore == null ? new Point(0, 0) : gc.textExtent(ignore);
		int width = getBounds() == null ? WIDTH : getBounds().width;
		// one link a line, each within the tile, where a click finds the tile
		int y = getIconHeight() + TEXT_HEIGHT;
		set(acceptArea, Math.max(0, (width - acceptSize.x) / 2), y, acceptSize);
		set(ignoreArea, Math.max(0, (width - ignoreSize.x) / 2), y + TEXT_HEIGHT, ignoreSize);
		gc.setForeground(getHost().getAccentBlue());
		gc.drawText(accept, xoffset + acceptArea.x, yoffset + y, SWT.DRAW_TRANSPARENT);
		if (ignore != null) {
			gc.drawText(ignore, xoffset + ignoreArea.x, yoffset + ignoreArea.y, SWT.DRAW_TRANSPARENT);
		}
	}

	private static void set(Rectangle area, int x, int y, Point size) {
		area.x = x;
		area.y = y;
		area.width = size.x;
		area.height = size.y;
	}

	/** Whether the point (in the flow's coordinates) is on the accept or the ignore link. */
	@Override
	public boolean hitsControl(int x, int y) {
		return linkAt(x, y) != null;
	}

	/** A click on a link (ThumbnailPanel hands clicks on controls here) answers the request. */
	@Override
	public void onLayout(ItemsPane injector, Rectangle parentArea, int x, int y) {
		Rectangle link = linkAt(x, y);
		if (link == acceptArea) {
			getRelation().accept();
		} else if (link == ignoreArea) {
			getRelation().ignore();
		}
	}

	private Rectangle linkAt(int x, int y) {
		Rectangle b = getBounds();
		if (b == null) {
			return null;
		}
		if (acceptArea.contains(x - b.x, y - b.y)) {
			return acceptArea;
		}
		return ignoreArea.contains(x - b.x, y - b.y) ? ignoreArea : null;
	}
}
