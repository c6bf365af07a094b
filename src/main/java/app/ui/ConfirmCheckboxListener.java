/*
 * Each time the checkbox is toggled, copies its selection into the ConfirmDialog's
 * AgainQuestionDialog context, so the context's checked state follows the box.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ConfirmCheckboxListener extends SelectionAdapter {

    ConfirmCheckboxListener(ConfirmDialog outer, Button checkbox) {
        this.dialog= outer;
        this.checkbox = checkbox;
    }

    final ConfirmDialog dialog;

    private final Button checkbox;

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The cast relies on ConfirmDialog always being built with an AgainQuestionDialog context.
        AgainQuestionDialog f = (AgainQuestionDialog) dialog.getContext();
        f.setChecked(checkbox.getSelection());
    }

}
