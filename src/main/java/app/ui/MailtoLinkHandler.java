/*
 * When a link in the about dialog is clicked, prefixes the event text with "mailto:" and opens the
 * result through the ExternalBrowser service on the dialog's display.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MailtoLinkHandler extends SelectionAdapter {
final AboutDialog owner;

	MailtoLinkHandler(AboutDialog owner) {
	this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
		browser.openPath(owner.shell.getDisplay(), "mailto:" + event.text); //$NON-NLS-1$
	}
}
