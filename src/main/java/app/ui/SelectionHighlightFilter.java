/*
 * Clears default drawing flags before the table paints a cell: background and foreground for group
 * rows, foreground alone for name, upload and download cells.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionHighlightFilter implements Listener
{
	final DetailsView owner;

	SelectionHighlightFilter(final DetailsView aOwner)
	{
		owner = aOwner;
	}

	public void handleEvent(Event e) {
		if (Boolean.TRUE.equals(e.item.getData("isGroup")))
		{
			// Group rows take neither default layer, so their custom band replaces the selection
			// highlight.
			e.detail &= ~SWT.BACKGROUND;
			e.detail &= ~SWT.FOREGROUND;
			return;
		}

		ItemField m = owner.getColumnId(e.index);
		if (m == ItemField.NAME || m == ItemField.UPLOAD || m == ItemField.DOWNLOAD) e.detail &= ~SWT.FOREGROUND;
	}
}
