/*
 * Callback that ignores the StoreException2 it receives and makes the status cache tell its
 * default listeners to reload everything.
 */
package app.ui;

class StatusCacheRefresher implements Callback4 {
    final BackupStatusCache manager;

    StatusCacheRefresher(BackupStatusCache manager) {
        this.manager = manager;
    }

    public void accept(StoreException2 e) {
        manager.notifyAllListeners();
    }
}
