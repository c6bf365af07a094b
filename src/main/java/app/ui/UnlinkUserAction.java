/*
 * Asks for a username and searches the CloudBox's linked users for an entry whose name string
 * matches it exactly. The first match is removed through an ExecuteTaskRunnable shown under a
 * "Removing" title. When nothing matches, nothing happens.
 */
package app.ui;

import java.util.Collection;

/**
 * Unlinks a user from the selected catalog.
 * 
 */
class UnlinkUserAction extends Action2 {
    final MiscMenu owner;

    private final CloudBox user;

    UnlinkUserAction(final MiscMenu owner, final CloudBox user) {
        this.owner = owner;
        this.user = user;
    }

    /** {@inheritDoc} */
    @Override
    protected void doAction(final Selection selected, final int selFlags) throws TaskAbortException, ErrorEvent, ItemException, InterruptedException {
        final String s = ServiceLocator.getUi().promptInput(getWindowShell(), new TextInputDialog("Unlink User", "Enter the username of the user to unlink"));
        final Collection kl = user.getLinkedUsers();
        for (final KeyPair kp : (Collection<KeyPair>) kl) {
            final SyncElement se = ItemManager.getInstance().getItemRef(kp);
            se.loadEntry(0);
            // The match is an exact, case-sensitive string comparison.
            if (s.equals(((SecuredEntry) se).getNameString())) {
                ServiceLocator.getUi().showThrowing(getWindowShell(), "Removing " + s, new ExecuteTaskRunnable(this, user, se));
                // Only the first matching user is unlinked.
                break;
            }
        }
    }
}
