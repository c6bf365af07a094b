/*
 * Frees two SWT colors when the widget it listens to is disposed, so both colors last exactly as
 * long as that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

class ColorDisposer implements DisposeListener
{
	final DetailsView owner;
	private final Color firstColor;
	private final Color secondColor;

	ColorDisposer(final DetailsView aOwner, final Color first, final Color second)
	{
		owner = aOwner;
		firstColor = first;
		secondColor = second;
	}

	/**
	 * Each color is disposed once per dispose event; neither may be null.
	 */
	public void widgetDisposed(DisposeEvent e) {
		firstColor.dispose();
		secondColor.dispose();
	}
}
