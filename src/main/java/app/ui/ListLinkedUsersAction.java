/*
 * Shows a message listing the display names of every user who has the given CloudBox linked.
 */
package app.ui;

import java.util.Collection;

/**
 * Lists the users which have the selected catalog linked.
 * 
 */
class ListLinkedUsersAction extends Action2 {
    final MiscMenu owner;

    private final CloudBox user;

    ListLinkedUsersAction(final MiscMenu owner, final CloudBox user) {
        this.owner = owner;
        this.user = user;
    }

    /** {@inheritDoc} */
    @Override
    protected void doAction(final Selection selected, final int selFlags) throws ItemException, InterruptedException {
        final Collection kl = user.getLinkedUsers();
        String s = "";
        for (final KeyPair kp : (Collection<KeyPair>) kl) {
            final SyncElement se = ItemManager.getInstance().getItemRef(kp);
            // The entry is loaded before its display name is read.
            se.loadEntry(0);
            // Adds one "- name" line per user; with no linked users, the message shows only its
            // heading.
            s = s + "- " + ((SecuredEntry) se).getDisplayName() + "\n";
        }
        ServiceLocator.getUi().showMessage(getWindowShell(), "Users linking "+user.getDisplayName(), "Users having "+user.getDisplayName()+" linked in Storely:\n"+s);
    }
}
