/*
 * Runnable that posts a StorageViewUpdateTask through ServiceLocator.runAsyncIfAlive, keyed to the
 * dialog's content composite.
 */
package app.ui;

class StorageRefreshTask implements Runnable {
    final StorageDetailsDialog owner;

    StorageRefreshTask(StorageDetailsDialog dialog) {
        owner = dialog;
    }

    public void run() {
        ServiceLocator.runAsyncIfAlive(this.owner.getContentComposite(), new StorageViewUpdateTask(this));
    }
}
