/*
 * Calls submitLogin on each selection of the OK button, which fires only while it is enabled.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkButtonListener extends SelectionAdapter {
	final LoginPanel loginPanel;

	OkButtonListener(LoginPanel panel) {
		loginPanel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		loginPanel.submitLogin();
	}

}
