package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Choosing a contact kind in the contact dialog's list switches the dialog to it.
 */
class PageSelectListener extends SelectionAdapter {

    final ContactDialog panel;

    PageSelectListener(ContactDialog panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.onContactChanged();
    }
}
