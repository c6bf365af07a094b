/*
 * Opens the download page in an external browser, found through ServiceLocator, when the pane's
 * link is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WebsiteLinkListener extends SelectionAdapter {
	final AlphaVersionPane pane;

	WebsiteLinkListener(AlphaVersionPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
		browser.openUrl(pane.getDisplay(), AppUrls.downloadUrl());
	}
}
