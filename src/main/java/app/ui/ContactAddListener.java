/*
 * Adds a contact from the toolbar: an empty ContactDialogPage is shown in a ContactDialog, and
 * only if the dialog completes are the new contact and its visibility added to the model and the
 * table rebuilt. Any ErrorEvent on this path is shown in an error dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ContactAddListener extends SelectionAdapter {
	final ContactsPane pane;

	ContactAddListener(ContactsPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		try {
			ContactDialogPage page = new ContactDialogPage(pane.getContacts());
			ContactDialog dialog = new ContactDialog(pane.getParent().getShell(), page);
			dialog.open();
			dialog.onFinish();
			if (dialog.isCompleted()) {
				pane.getContacts().addContact(page.getContact(), page.isPublic());
				pane.onChanged();
			}
		} catch (ErrorEvent ex) {
			new ErrorDialog(pane.getParent().getShell(), ex).open();
		}
	}
}
