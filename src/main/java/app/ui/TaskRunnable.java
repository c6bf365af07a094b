/*
 * Runs as the finish action of the find-friends wizard. It loads the items of each entry the user
 * picked into the contact page, then passes the page's items and groups to the identity table in a
 * single call.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;

class TaskRunnable implements Runnable {
    final TaskSelectionListener parent;
    private final FindFriendsWizard task;
    private final ContactSelectionPage syncer;

    TaskRunnable(TaskSelectionListener parent, FindFriendsWizard task, ContactSelectionPage syncer) {
        this.parent = parent;
        this.task = task;
        this.syncer = syncer;
    }

    public void run() {
        try {
            Collection selected = task.getFindDialog().getSelectedEntries();
            // A null or empty selection leaves the table untouched.
            if (selected != null && !selected.isEmpty()) {
                Iterator iter = selected.iterator();
                while (iter.hasNext()) {
                    SecuredEntry element = (SecuredEntry) iter.next();
                    syncer.loadItems(element);
                }
                parent.owner.identityTable.setData(syncer.getItems(), syncer.getGroups());
            }
        } catch (ItemException e) {
            parent.owner.showError(new ErrorEvent(e));
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the error is shown.
            Thread.currentThread().interrupt();
            parent.owner.showError(new ErrorEvent(e));
        } 
    }
}
