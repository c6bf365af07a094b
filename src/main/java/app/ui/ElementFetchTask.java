/*
 * Deferred form of one element fetch: TaskQueue runs it once load drops and calls
 * ItemIndexer.fetchElement for the stored entry.
 */
package app.ui;

class ElementFetchTask implements Runnable {

    final ItemIndexer indexer;
    private final StampEntry element;
    
    ElementFetchTask(ItemIndexer indexer, StampEntry element) {
        this.indexer = indexer;
        this.element = element;
    }
    
    @Override
    public void run() {
        indexer.fetchElement(element);
    }

}
