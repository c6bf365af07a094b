/*
 * Reloads the dialog's invitation list and resizes the table columns, doing nothing once the
 * dialog is disposed.
 */
package app.ui;

class StorageViewUpdateTask implements Runnable {
    final StorageRefreshTask task;

    StorageViewUpdateTask(StorageRefreshTask refreshTask) {
        task = refreshTask;
    }

    public void run() {
        if(!this.task.owner.isDisposed()) {
            // When there is no expired checkbox, the flag passed is false.
            this.task.owner.fillInvitations(task.owner.expiredCheckbox != null?task.owner.expiredCheckbox.getSelection():false);
            this.task.owner.resizeColumns(this.task.owner.invitationsTable);
        }

    }
}
