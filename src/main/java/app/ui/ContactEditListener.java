/*
 * Toolbar edit action that opens the edit dialog for the selected contact through
 * ContactsPane.editSelected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ContactEditListener extends SelectionAdapter {
	final ContactsPane pane;

	ContactEditListener(ContactsPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		pane.editSelected();
	}
}
