/*
 * Keeps a member's write and add checkboxes consistent from the add side: when the add box is
 * cleared, the write box is cleared too, so write is never left checked while add is not.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class AddButtonSelectionListener extends SelectionAdapter {
    final MembersPanel panel;
    private final Button addButton;
    private final Button writeButton;

    AddButtonSelectionListener(MembersPanel panel, Button addButton, Button writeButton) {
        this.panel = panel;
        this.addButton = addButton;
        this.writeButton = writeButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!addButton.getSelection()) {
            writeButton.setSelection(false);
        }
    }
}
