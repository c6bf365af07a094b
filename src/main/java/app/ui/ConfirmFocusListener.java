/*
 * When the confirmation field loses focus, marks the page as touched so strict checks apply, then
 * refreshes the message.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ConfirmFocusListener extends FocusAdapter {
	final CreateAccountPage page;

	ConfirmFocusListener(CreateAccountPage page) {
		this.page = page;
	}

	@Override
	public void focusLost(FocusEvent e) {
		page.touched = true;
		page.refreshMessage();
	}
}
