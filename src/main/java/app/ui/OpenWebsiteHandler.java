/*
 * Opens the business URL from AppUrls with ExternalBrowser.openUrl, using the display carried by
 * the selection event rather than one taken from the owner dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenWebsiteHandler extends SelectionAdapter {
final ErrorDialog2 owner;

	OpenWebsiteHandler(ErrorDialog2 owner) {
	this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
		browser.openUrl(event.display, AppUrls.businessUrl());
	}
}
