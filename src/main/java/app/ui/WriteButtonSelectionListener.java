/*
 * Keeps a member's write and add checkboxes consistent from the write side: checking write also
 * checks add, while clearing write leaves add as it is.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class WriteButtonSelectionListener extends SelectionAdapter {
    final MembersPanel panel;
    private final Button writeButton;
    private final Button addButton;

    WriteButtonSelectionListener(MembersPanel panel, Button writeButton, Button addButton) {
        this.panel = panel;
        this.writeButton = writeButton;
        this.addButton = addButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (writeButton.getSelection()) {
            addButton.setSelection(true);
        }
    }
}
