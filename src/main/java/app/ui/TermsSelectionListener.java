/*
 * Checking or clearing the terms box recomputes the page's OK button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TermsSelectionListener extends SelectionAdapter {
	final CreateAccountPage page;

	TermsSelectionListener(CreateAccountPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.updateNextButton();
	}
}
