/*
 * On disposal, frees every loaded icon and empties the list, then the current light image, then
 * disposes the model.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class StatusBarDisposeListener implements DisposeListener
{
	final StatusBar statusBar;
	private final StatusFacade facade;
	
	StatusBarDisposeListener(StatusBar statusBar, StatusFacade model) { this.statusBar = statusBar; this.facade = model; }

	public void widgetDisposed(DisposeEvent e)
	{
		for(Iterator it=statusBar.images.iterator();it.hasNext();)
		{
			ImageHandle image = (ImageHandle)it.next();
			image.dispose();
			it.remove();
		}
		// The light image is held outside images because each refresh replaces it; setting it to
		// null keeps it from being disposed a second time.
		if(statusBar.statusImage != null)
		{
			statusBar.statusImage.dispose();
			statusBar.statusImage = null;
		}
		facade.dispose();
	}
}
