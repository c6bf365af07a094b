/*
 * Opens a new find-friends wizard on each click, wrapping the account in a MainFacade2. It sets a
 * TaskRunnable as the finish action, so the chosen contacts land in the owner dialog's identity
 * table.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TaskSelectionListener extends SelectionAdapter {
    final IdentitySelectionDialog owner;
    private final MainFacade account;
    private final ContactSelectionPage syncer;

    TaskSelectionListener(IdentitySelectionDialog owner, MainFacade account, ContactSelectionPage syncer) {
        this.owner = owner;
        this.account = account;
        this.syncer = syncer;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        FindFriendsWizard wizard = new FindFriendsWizard(new MainFacade2(account));
        wizard.setFinishAction(new TaskRunnable(this, wizard, syncer));
        ServiceLocator.getUi().showFindFriends(owner.getShell(), wizard);
    }
}
