/*
 * Receives ItemIndexer's results: items, parent links and replies are added, deleted items
 * removed, failures reported, and flush ends a run with its index id.
 */
package app.ui;

public interface IndexSink {
    void reportFailure(ElementException e);

    void addItem(ItemNode item) throws NotLoggedInException;

    void addParentLink(ExtendedRecord2 parentLink, AbstractNode item);

    void addComment(ItemNode item, Range comment) throws ElementException;

    void removeItem(ElementKey key);
    
    void flush(int indexId);
}
