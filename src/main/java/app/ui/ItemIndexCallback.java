/*
 * Shared callback for the root fetch and every child record request. A live ItemNode goes to
 * indexItem, a deleted one is dropped, and errors are reported to the sink. Each outcome releases
 * the task slot and pending count taken before the request.
 */
package app.ui;

class ItemIndexCallback implements ElementCallback {
    final ItemIndexer indexer;
    
    ItemIndexCallback(ItemIndexer indexer) {
        this.indexer = indexer;
    }
    
    @Override
    public void onErrorReceived(ElementException e) {        
        // Assumes a not-yet-arrived signal is never delivered to this callback.
        assert !(e instanceof ElementNotYetArrivedException); 
        indexer.sink.reportFailure(e);
        indexer.taskQueue.completeTask();
        indexer.pendingCount.decrementAndGet();
        indexer.finishIfIdle();
    }

    @Override
    public void onElementVerified(Element2 element) {
    } 

    @Override
    public void onElementUpdated(Element2 element) {
        // The cast assumes every element routed here is an ItemNode.
        if (!((ItemNode)element).isDeleted()) {
            indexer.indexItem((ItemNode)element);
        }
        indexer.taskQueue.completeTask();
        indexer.pendingCount.decrementAndGet();
        indexer.finishIfIdle();
    }
}
