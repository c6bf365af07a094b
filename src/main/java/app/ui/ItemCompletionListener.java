/*
 * Listener passed to AbstractNode.load in indexItem. When loading completes or the node is ready,
 * the node's children are queued for fetching and its parent links are written, then the indexer
 * checks whether it is idle.
 */
package app.ui;

class ItemCompletionListener implements ClearanceListener {
    final ItemIndexer indexer;
    
    ItemCompletionListener(ItemIndexer indexer) {
        this.indexer = indexer;
    }
    
    @Override
    public void onBegin(AbstractNode source, boolean isMissingLinks) {
    }

    @Override
    public void onComplete(AbstractNode source, boolean isMissingLinks) {
        indexer.enqueueItem(source);
        indexer.indexParentLinks(source);
        indexer.finishIfIdle();
    }

    @Override
    public void onReady(AbstractNode source) {
        // onComplete ignores isMissingLinks, so onReady behaves exactly like a completed load.
        onComplete(source, false);
    }   
}
