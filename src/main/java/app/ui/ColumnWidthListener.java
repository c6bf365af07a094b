/*
 * On every resize of the container, sets the width of the column picked by the presenter's getMode
 * so that all columns together fill the visible width.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;

class ColumnWidthListener extends ControlAdapter
{
	final DownloadsPane panel;
	private final Composite container;

	ColumnWidthListener(DownloadsPane pane, Composite composite)
	{
		this.panel = pane;
		this.container = composite;
	}

	@Override
	public void controlResized(ControlEvent event)
	{
		Rectangle clientArea = this.container.getClientArea();
		Point preferredSize = this.panel.table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Borders on both sides are subtracted; when the table's preferred height exceeds the
		// client height plus the header height, the vertical scrollbar's width is subtracted too.
		int availableWidth = clientArea.width - 2 * this.panel.table.getBorderWidth();
		if (preferredSize.y > clientArea.height + this.panel.table.getHeaderHeight())
		{
			ScrollBar verticalBar = this.panel.table.getVerticalBar();
			availableWidth -= verticalBar.getSize().x;
		}

		TableColumn[] columns = this.panel.table.getColumns();
		int totalWidth = 0;

		for (TableColumn column : columns)
		{
			totalWidth += column.getWidth();
		}

		// The presenter's column takes up the remaining width
		TableColumn modeColumn = this.panel.table
				.getColumn(this.panel.presenter.getMode());
		// The other columns keep their widths. With 500 pixels available and columns of 100, 150
		// and 120 (the mode column), the result is 500 - 370 + 120 = 250, so the total becomes
		// 500.
		modeColumn.setWidth(availableWidth - totalWidth + modeColumn.getWidth());
	}
}
