/*
 * Re-evaluates the edit and remove toolbar buttons each time the table selection changes.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ContactsSelectionListener extends SelectionAdapter {
	final ContactsPane pane;

	ContactsSelectionListener(ContactsPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		pane.updateButtons();
	}
}
