/*
 * Removes the selected contact and rebuilds the pane, refusing with an error dialog when it is the
 * last email contact.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ContactRemoveListener extends SelectionAdapter {
	final ContactsPane pane;

	ContactRemoveListener(ContactsPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		try {
			// Takes the first selected row; updateButtons enables the remove button only while a
			// row is selected.
			Contact contact = (Contact) pane.table.getSelection()[0].getData();
			if (contact instanceof EmailContact && pane.isLastEmail())
				throw new ErrorEvent(Messages2.getString("Error.ContactDialog.DeleteEmail"));
			pane.getContacts().removeContact(contact);
			pane.onChanged();
		} catch (ErrorEvent ex) {
			new ErrorDialog(pane.getParent().getShell(), ex).open();
		}
	}
}
