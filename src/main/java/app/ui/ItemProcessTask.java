/*
 * Deferred form of a child pass: TaskQueue runs it once load drops and calls indexChildren, which
 * releases the count taken by enqueueItem.
 */
package app.ui;

class ItemProcessTask implements Runnable {
    final ItemIndexer indexer;
    private final ItemNode item;
    
    ItemProcessTask(ItemIndexer indexer, ItemNode item) {
        this.indexer = indexer;
        this.item = item;
    }
    
    @Override
    public void run() {
        indexer.indexChildren(item);
    }
}
