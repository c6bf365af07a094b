/*
 * On every e-mail edit, re-runs the page's message checks and then recomputes the OK button.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailModifyListener implements ModifyListener {
	final CreateAccountPage page;

	EmailModifyListener(CreateAccountPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.refreshMessage();
		page.updateNextButton();
	}
}
