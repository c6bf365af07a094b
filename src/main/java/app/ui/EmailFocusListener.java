/*
 * When the e-mail field loses focus, marks the page as touched and refreshes its message.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EmailFocusListener extends FocusAdapter {
	final CreateAccountPage page;

	EmailFocusListener(CreateAccountPage page) {
		this.page = page;
	}

	@Override
	public void focusLost(FocusEvent e) {
		page.touched = true;
		page.refreshMessage();
	}
}
