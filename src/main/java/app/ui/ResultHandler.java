/*
 * Passes the syncs held by the task's owner to each listener's onItemsRemoved.
 */
package app.ui;

class ResultHandler implements BackupListener2<ItemListener> {
    final ResetScheduledTask owner;

    ResultHandler(ResetScheduledTask task) {
        owner = task;
    }

    public void accept(ItemListener listener) {
        listener.onItemsRemoved(this.owner.owner.syncs);
    }
}
