/*
 * Keeps the stats table filling the shell's client area and gives the first column all width left
 * after the second.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;

class StatsResizeListener extends ControlAdapter {
	final NetworkStatsWindow owner;

	private final TableColumn firstColumn;

	private final TableColumn secondColumn;

	StatsResizeListener(NetworkStatsWindow owner, TableColumn firstColumn, TableColumn secondColumn) {
		this.owner = owner;
		this.firstColumn = firstColumn;
		this.secondColumn = secondColumn;
	}

	/**
	 * Adjust column widths when window size changes
	 */
	public void controlResized(ControlEvent e) {
		Rectangle rect = owner.shell.getClientArea();
		Point size = owner.table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		ScrollBar vBar = owner.table.getVerticalBar();
		// Example: client width 400, trim 4 and scrollbar 16 give 380; overflowing rows remove
		// another 16, and with a 160 wide second column the first becomes 204.
		int width = rect.width - owner.table.computeTrim(0, 0, 0, 0).width - vBar.getSize().x;
		if (size.y > rect.height + owner.table.getHeaderHeight())
			width -= vBar.getSize().x; // reduce clientwidth by uncovered scrollbar width
		// Narrowing the column before shrinking the table, and widening it only after growing the
		// table, keeps the column within the table at every step.
		if (owner.table.getSize().x > rect.width) {
			firstColumn.setWidth(width - secondColumn.getWidth());
			owner.table.setSize(rect.width, rect.height);
		} else {
			owner.table.setSize(rect.width, rect.height);
			firstColumn.setWidth(width - secondColumn.getWidth());
		}
	}
}
