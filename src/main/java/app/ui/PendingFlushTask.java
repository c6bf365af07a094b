/*
 * Drains the tree view's pending change and update lists under the pendingChanges lock and clears
 * refreshScheduled. It then applies the copies outside the lock.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Übernimmt die gesammelten Änderungen und Aktualisierungen und wendet sie auf den Baum an.
 * 
 */
class PendingFlushTask implements Runnable {
    final GroupTreeView treeView;

    PendingFlushTask(GroupTreeView treeView) {
        this.treeView = treeView;
    }

    public void run() {
        List changes;
        List updates;

        synchronized (treeView.pendingChanges) {
            changes = new ArrayList();
            changes.addAll(treeView.pendingChanges);
            treeView.pendingChanges.clear();

            updates = new ArrayList();
            updates.addAll(treeView.pendingUpdates);
            treeView.pendingUpdates.clear();

            treeView.refreshScheduled = false;

        }

        // applyChanges runs after the lock is released, so other threads can add pending entries
        // while it works.
        treeView.applyChanges(changes, updates);

    }

}
