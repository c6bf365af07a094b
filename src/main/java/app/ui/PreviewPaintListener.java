/*
 * On each paint event, draws the image returned by the canvas renderer's render method at the
 * top-left corner.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PreviewPaintListener implements PaintListener
{
	final MapCanvas window;

	PreviewPaintListener(MapCanvas canvas)
	{
		this.window = canvas;
	}

	public void paintControl(PaintEvent event)
	{
		event.gc.drawImage(this.window.renderer.render(), 0, 0);
	}
}
