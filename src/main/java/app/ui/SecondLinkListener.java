/*
 * When the link in the password notice is clicked, opens the privacy information through the
 * page's CreateAccountFacade context.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondLinkListener extends SelectionAdapter {
	final CreateAccountPage page;

	SecondLinkListener(CreateAccountPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		((CreateAccountFacade) page.getContext()).openPrivacy();
	}
}
