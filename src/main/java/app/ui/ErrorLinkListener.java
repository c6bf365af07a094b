/*
 * Opens the target of a clicked link in the login error text through the ExternalBrowser service,
 * passing the event's text as the path.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ErrorLinkListener extends SelectionAdapter {
	final LoginPanel loginPanel;

	ErrorLinkListener(LoginPanel panel) {
		loginPanel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ServiceLocator.getService(ExternalBrowser.class)
				.openPath(loginPanel.errorLink.getDisplay(), event.text);
	}
}
