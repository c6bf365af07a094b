package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * The extra tile at the end of a group in the item flow: "+" while the group is collapsed, "-"
 * while it is expanded.
 */
public class ExtraItem extends ItemWidget {

	private static final int SIZE = 24;

	private final TreeRowView treeRow;

	public ExtraItem(ColorPalette host, TreeRowView treeRow) {
		super(host);
		this.treeRow = treeRow;
	}

	public TreeRowView getTreeRow() {
		return treeRow;
	}

	@Override
	public Point computeSize(int wHint, int hHint) {
		return new Point(SIZE, SIZE);
	}

	@Override
	public int getHeight() {
		return SIZE;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return getBounds() != null && getBounds().contains(x, y);
	}

	@Override
	protected void drawContent(Composite parent, GC gc, Rectangle damage, int xoffset, int yoffset, boolean selected) {
		String mark = treeRow.isExpanded() ? "-" : "+";
		gc.setForeground(getHost().getDarkGray());
		Point extent = gc.textExtent(mark);
		gc.drawText(mark, xoffset + (SIZE - extent.x) / 2, yoffset + (SIZE - extent.y) / 2, SWT.DRAW_TRANSPARENT);
	}
}
