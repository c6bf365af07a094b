/*
 * Handles the result of one reply fetch started by ItemIndexer.indexReplies. A reply that arrives
 * is handed to the sink under its parent item. An error is reported to the sink. In every outcome
 * the task slot and pending count taken for the fetch are released, and the indexer then checks
 * whether it is idle.
 */
package app.ui;

class CommentFetchCallback implements ElementCallback {
    final ItemIndexer indexer;
    
    CommentFetchCallback(ItemIndexer indexer) {
        this.indexer = indexer;
    }
    
    @Override
    public void onErrorReceived(ElementException e) {        
        assert !(e instanceof ElementNotYetArrivedException);
        indexer.sink.reportFailure(e);
        indexer.taskQueue.completeTask();
        indexer.pendingCount.decrementAndGet();
        indexer.finishIfIdle();
    }

    @Override
    public void onElementVerified(Element2 element) {}

    @Override
    public void onElementUpdated(Element2 element) {
        try {
            // The cast assumes every element delivered here is a Range whose parent element is an
            // ItemNode.
            Range comment = (Range)element;
            indexer.sink.addComment((ItemNode)comment.getParentElement(), 
                    comment);
        } catch (ElementException e) {
            // Once the run is aborted, a failed reply lookup is dropped without logging.
            if (!indexer.aborted) {
                ItemIndexer.log.debug("Could not get comment.", e);
            }
        }
        // Runs after both success and a caught failure, so the counts raised in indexReplies stay
        // balanced.
        indexer.taskQueue.completeTask();
        indexer.pendingCount.decrementAndGet();
        indexer.finishIfIdle();
    }
}
