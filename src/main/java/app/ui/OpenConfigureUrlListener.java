/*
 * Opens the router's configuration address in an external browser when a link whose target text is
 * "configure" is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenConfigureUrlListener extends SelectionAdapter {

	final ConnectionCheckDialog outer;
	private final ConnectionCheckTask settings;

	OpenConfigureUrlListener(ConnectionCheckDialog outer, ConnectionCheckTask introTask) {
		this.outer = outer;
		settings = introTask;
	}

	public void widgetSelected(SelectionEvent event) {
		// Any other link target is ignored and nothing happens.
		if (event.text.equals("configure")) { //$NON-NLS-1$
			ExternalBrowser browserService = ServiceLocator.getService(ExternalBrowser.class);
			// The URL is always built with the http scheme followed by the address the task
			// reports.
			browserService.openUrl(outer.getDisplay(), "http://" + settings.getRouterAddress()); //$NON-NLS-1$
		}
	}
}
