/*
 * Opens an identity selection dialog built from a panel the owner's context creates, calls
 * onFinish once open returns, then refreshes the owner's friends list; no enabled or selection
 * check comes first.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    OpenDialogSelectionListener(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        UserSelectionPage panel = ((AccessControlDialogFacade)owner.getContext()).createPanel();
        IdentitySelectionDialog dialog = new IdentitySelectionDialog(owner.getShell(), panel);
        dialog.open();
        dialog.onFinish();
        owner.refreshFriends();
    }
}
