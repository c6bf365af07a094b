/*
 * Reacts to checking the proxy checkbox in ErrorDialog3 by asking for an email address. The box
 * stays checked only if the entered address is accepted.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxyToggleListener extends SelectionAdapter {
    final ErrorDialog3 dialog;

    ProxyToggleListener(ErrorDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Unchecking does nothing here. Only a change to checked opens the prompt.
        if (dialog.proxyCheckbox.getSelection()) {
            try {
                final TextInputDialog emailField = dialog.info.getEmailInput();
                final TextInputDialog2 emailDialog = new TextInputDialog2(dialog.shell, emailField);
                emailDialog.open();
                emailDialog.onFinish();
                // The entered value is stored on info before its validity is read back from info.
                dialog.info.setEmail(emailField.getValue());
                // The box stays checked only if the entered email is valid. A TaskAbortException
                // unchecks it.
                dialog.proxyCheckbox.setSelection(dialog.info.isEmailValid());
            } catch (TaskAbortException ex) {
                dialog.proxyCheckbox.setSelection(false);
            }
            
        }
    }
}
