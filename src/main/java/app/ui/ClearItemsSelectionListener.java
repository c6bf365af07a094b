/*
 * Revokes access for every selected row of the owner's friends table that carries an
 * AccessCandidate, then redraws the friends list once after the loop.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ClearItemsSelectionListener extends SelectionAdapter {
    final AccessControlPanel owner;

    ClearItemsSelectionListener(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        for (final TableItem item : owner.friendsTable.getSelection()) {
            // Rows holding other data, or none, are skipped rather than cast.
            if (item.getData() instanceof AccessCandidate) {
                ((AccessCandidate)item.getData()).setGranted(false);
            }
        }
        owner.refreshFriends();
    }
}
