package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * The heading of a group in the item flow, across the row: the group's name (its tree row's),
 * after "+" while the group is collapsed, "-" while it is expanded.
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
		return new Point(wHint, SIZE);
	}

	@Override
	public int getHeight() {
		return SIZE;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return getBounds() != null && getBounds().contains(x, y);
	}

	String getText() {
		return (treeRow.isExpanded() ? "- " : "+ ") + treeRow.getName();
	}

	@Override
	protected void drawContent(Composite parent, GC gc, Rectangle damage, int xoffset, int yoffset, boolean selected) {
		String mark = getText();
		gc.setForeground(getHost().getDarkGray());
		Point extent = gc.textExtent(mark);
		gc.drawText(mark, xoffset, yoffset + (SIZE - extent.y) / 2, SWT.DRAW_TRANSPARENT);
	}
}
