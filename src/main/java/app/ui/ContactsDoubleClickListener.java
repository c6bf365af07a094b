/*
 * Double-clicking the contacts table edits the selected row, taking the same path as the toolbar
 * edit button.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ContactsDoubleClickListener extends MouseAdapter {
	final ContactsPane pane;

	ContactsDoubleClickListener(ContactsPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
		pane.editSelected();
	}
}
