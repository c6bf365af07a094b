/*
 * Handles the share-with-friends button. When the button is checked, it opens an identity
 * selection dialog and applies the choice. When it is unchecked, it revokes access for every row
 * of the friends table. Either way the friends list is refreshed afterwards.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class EditOrClearSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    EditOrClearSelectionListener(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // A disabled button is ignored, so no dialog opens and no grants change.
        if (!owner.shareFriendsButton.isEnabled()) {
            return;
        }
        if (owner.shareFriendsButton.getSelection()) {
            UserSelectionPage panel = ((AccessControlDialogFacade)owner.getContext())
                    .createPanel();
            IdentitySelectionDialog dialog = new IdentitySelectionDialog(owner.shareFriendsButton
                    .getShell(), panel);
            dialog.open();
            dialog.onFinish();
            owner.refreshFriends();
        } else {
            for (TableItem item : owner.friendsTable.getItems()) {
                AccessCandidate data = (AccessCandidate)item.getData();
                // Rows without data are skipped, and any other data is cast to AccessCandidate
                // without a check.
                if (data != null)
                    data.setGranted(false);
            }
            owner.refreshFriends();
        }
    }
}
