/*
 * On selection, opens the terms URL from AppUrls through the ExternalBrowser service on the
 * owner's display, whichever link raised the event.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenLinkHandler extends SelectionAdapter {
final AboutDialog2 owner; // $codepro.audit.disable

	OpenLinkHandler(AboutDialog2 owner) {
	this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
		browser.openPath(owner.getDisplay(), AppUrls.termsUrl());
	}
}
