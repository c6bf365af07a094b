package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The indirect messages check box of the contact dialog. Its state is written to the user's root
 * item only when the dialog is confirmed, so a toggle just refreshes the dialog's buttons.
 */
class ContactIndirectToggleListener extends SelectionAdapter {
    final ContactDialog owner;

    ContactIndirectToggleListener(ContactDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.getButtonPanel().refreshState();
    }
}
