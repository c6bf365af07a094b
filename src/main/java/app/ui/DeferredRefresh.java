/*
 * Runnable that, when run, asks its BackupSyncManager to refresh its syncs.
 */
package app.ui;

class DeferredRefresh implements Runnable {
    final BackupSyncManager owner;

    DeferredRefresh(BackupSyncManager manager) {
        this.owner = manager;
    }

    public void run() {
        this.owner.refreshSyncs();
    }
}
