/*
 * Handles the result of one element fetch made by ItemIndexer.fetchElement for a StampEntry. A
 * deleted element is removed from the sink. A FileElement or LinkedFolder is added, its replies
 * are fetched, and a LinkedFolder also gets its parent links written. Other element types are
 * ignored. However it ends, the callback releases the task slot and pending count taken for the
 * fetch, which lets deferred tasks run and the run finish.
 */
package app.ui;

class ElementFetchCallback implements ElementCallback {
    final ItemIndexer indexer;
    private final StampEntry element;
    
    ElementFetchCallback(ItemIndexer indexer, StampEntry element) {
        this.indexer = indexer;
        this.element = element;
    }
    
    @Override
    public void onErrorReceived(ElementException e) {
        // After an abort, errors are neither applied to the sink nor logged.
        if (!indexer.aborted) {
            if (e instanceof ElementDeletedException) {
                // No element arrived, so the key comes from the StampEntry held since dispatch.
                indexer.sink.removeItem(element.key);
                ItemIndexer.log.debug("Element deleted: " + element.key.toString());
            } else {                        
                ItemIndexer.log.warn("Could not get " + element.key.toString(), e);
            }
        }
        indexer.taskQueue.completeTask();
        indexer.pendingCount.decrementAndGet();
        indexer.finishIfIdle();
    }

    @Override
    public void onElementVerified(Element2 element) {}

    @Override
    public void onElementUpdated(Element2 element) {                
        if (!indexer.aborted) {
            ItemIndexer.log.debug("Got " + element.toString());
            // Deletion is checked before type, so a deleted file is removed rather than indexed
            // again.
            if (element instanceof ItemNode && ((ItemNode)element).isDeleted()) {
                indexer.sink.removeItem(element.getKey());
            } else if (element instanceof FileElement) {
                try {
                    indexer.sink.addItem((ItemNode)element);
                    indexer.indexReplies((ItemNode)element);
                } catch (NotLoggedInException e) {
                    // A logout while adding or fetching replies aborts the whole run, cancelling
                    // deferred tasks.
                    indexer.abort();
                }
            } else if (element instanceof LinkedFolder) {
                try {
                    indexer.sink.addItem((ItemNode)element);
                    indexer.indexReplies((ItemNode)element);
                    indexer.indexParentLinks((AbstractNode)element);
                } catch (NotLoggedInException e) {
                    indexer.abort();
                }
            }                   
        }
        // Runs even when aborted, because abort only subtracts deferred tasks, not in-flight ones.
        indexer.taskQueue.completeTask();
        indexer.pendingCount.decrementAndGet();
        indexer.finishIfIdle();
    }
}
