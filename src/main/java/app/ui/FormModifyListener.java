/*
 * Recomputes the page's OK button on every edit, without refreshing the message.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FormModifyListener implements ModifyListener {
	final CreateAccountPage page;

	FormModifyListener(CreateAccountPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.updateNextButton();
	}
}
