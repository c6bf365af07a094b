/*
 * Runnable queued by DownloadsManager.onTargetAdded: it stores a new TransferItem for the key in
 * the owner's itemsByKey, replacing any earlier one, then refreshes the window at once.
 */
package app.ui;

class DownloadAddTask implements Runnable {
    final DownloadsManager owner;
    private final KeyPair key;
    private final ReadStream transfer;

    DownloadAddTask(DownloadsManager owner, KeyPair key, ReadStream transfer) {
        this.owner = owner;
        this.key = key;
        this.transfer = transfer;
    }

    public void run() {
        owner.itemsByKey.put(key, new TransferItem(key, this.owner, this.transfer));
        owner.refreshNow();
    }

}
