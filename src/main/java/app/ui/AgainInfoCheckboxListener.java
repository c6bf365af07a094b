/*
 * Each time the checkbox is toggled, copies its selection into the dialog's ConfirmationDialog
 * context, so the context's checked state always follows the box.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class AgainInfoCheckboxListener extends SelectionAdapter {

    AgainInfoCheckboxListener(AgainInfoDialog outer, Button checkbox) {
        this.outer = outer;
        this.checkbox = checkbox;
    }

    final AgainInfoDialog outer;

    private final Button checkbox;

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The cast holds because the AgainInfoDialog constructor only accepts a ConfirmationDialog
        // context.
        ConfirmationDialog f = (ConfirmationDialog) outer.getContext();
        f.setChecked(checkbox.getSelection());
    }

}
