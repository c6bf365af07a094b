/*
 * On selection, opens the guidelines URL from AppUrls through the ExternalBrowser service on the
 * owner dialog's display; nothing from the event is read.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSupportLinkHandler extends SelectionAdapter {
final AboutDialog2 owner; // $codepro.audit.disable

	OpenSupportLinkHandler(AboutDialog2 owner) {
	this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
		browser.openPath(owner.getDisplay(), AppUrls.guidelinesUrl());
	}
}
