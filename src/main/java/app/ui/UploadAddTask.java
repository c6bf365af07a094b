/*
 * Runnable queued by UploadWindowFacade.onTargetAdded: it puts a new UploadItemFacade under the
 * key, queues any item it replaced in removedItems for disposal by the next getItems, and
 * refreshes the window.
 */
package app.ui;

class UploadAddTask implements Runnable {
    final UploadWindowFacade owner;
    private final KeyPair key;
    private final ReadStream transfer;

    UploadAddTask(UploadWindowFacade owner, KeyPair key, ReadStream transfer) {
        this.owner = owner;
        this.key = key;
        this.transfer = transfer;
    }

    public void run() {
        UploadItemFacade previous = (UploadItemFacade)owner.itemsByKey.put(key, new UploadItemFacade(key, owner, transfer));
        if (previous != null) {
            owner.removedItems.add(previous);
        }
        owner.refreshNow();
    }

}
