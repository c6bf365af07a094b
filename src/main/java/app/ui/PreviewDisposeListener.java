/*
 * When the watched widget is disposed, also disposes the canvas's renderer, so its resources go
 * with the widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PreviewDisposeListener implements DisposeListener
{
	final MapCanvas window;

	PreviewDisposeListener(MapCanvas canvas)
	{
		this.window = canvas;
	}

	public void widgetDisposed(DisposeEvent event)
	{
	    this.window.renderer.dispose();
	}
}
