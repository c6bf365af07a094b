/*
 * When the terms link is clicked, opens the terms through the page's context, which must be a
 * CreateAccountFacade.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstLinkListener extends SelectionAdapter {
	final CreateAccountPage page;

	FirstLinkListener(CreateAccountPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		((CreateAccountFacade) page.getContext()).openTerms();
	}
}
