/*
 * Replaces the group's secret link when its reset button is pressed. If the model reports a
 * changed password, the user must confirm first. A password dialog then collects the new password,
 * the model stores it, and the pane shows the resulting link.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetLinkSelectionListener extends SelectionAdapter {
    final GroupAccessPane page;
    private final ManageGroupFacade linkModel;

    ResetLinkSelectionListener(GroupAccessPane page, ManageGroupFacade linkModel) {
        this.page = page;
        this.linkModel = linkModel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            if (linkModel.isPasswordChanged()) {
                if (confirmResetLink()) {
                    resetLink();
                }
            } else {
                resetLink();
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (ItemException ex) {
            // The error dialog is opened only while the shell still exists.
            if (!page.getShell().isDisposed()) {
                new ErrorMessageDialog(page.getShell(), new ErrorEvent(ex)).open();
            }
        } catch (TaskAbortException ex) {
        }
    }

    private boolean confirmResetLink() {
        String title = Messages2.getString("CreateGroupDialog.Private.SecretWeblink.Reset.Title");
        String question = Messages2.getString("CreateGroupDialog.Private.SecretWeblink.Reset.Question");
        return ServiceLocator.getUi().confirm(page.getShell(), title, question);
    }

    private void resetLink() throws ItemException, TaskAbortException, InterruptedException {
        Password secretLink = collectSecretLink();
        linkModel.setPassword(secretLink);
        page.linkText.setText(linkModel.getLink());
        // Puts the caret at the end of the new link text.
        page.linkText.setSelection(page.linkText.getText().length());
    }

    private Password collectSecretLink() throws ItemException, TaskAbortException, InterruptedException {
        AccessControlPasswordFacade passwordModel = linkModel.createPasswordFacade();
        AccessControlDialog dialog = new AccessControlDialog(page.getShell(), passwordModel);
        // The dialog is opened, and then onFinish is called, before the password is read from the
        // facade that the dialog worked on.
        dialog.open();
        dialog.onFinish();
        return passwordModel.getPassword();
    }
}
