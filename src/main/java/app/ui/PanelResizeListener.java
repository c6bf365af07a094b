/*
 * Hands the parent's location after each move, and its size after each resize, to the facade
 * together with the pane's settings.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

class PanelResizeListener extends ControlAdapter
{
	final DownloadsPane panel;
	private final AbstractTransferWindowFacade layoutStore;

	PanelResizeListener(DownloadsPane pane, AbstractTransferWindowFacade store)
	{
		this.panel = pane;
		this.layoutStore = store;
	}

	@Override
	public void controlMoved(ControlEvent event)
	{
		// Both values come from the pane's parent control, not from the event's source widget.
		Point location = this.panel.parent.getLocation();
		this.layoutStore.setSize(this.panel.settings, location);
	}

	@Override
	public void controlResized(ControlEvent event)
	{
		Point size = this.panel.parent.getSize();
		this.layoutStore.setPosition(this.panel.settings, size);
	}
}
