/*
 * IndexSink that writes Lucene documents through a SearchIndex2. Items without replies are written
 * at once. Items with replies are held in pendingDocs until each expected reply has arrived
 * through addComment; the reply text is then added and the document written. flush writes whatever
 * is still held, with the replies gathered so far, and commits under the run's index id. Every
 * write first deletes any document under the same key.
 */
package app.ui;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.store.LockObtainFailedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LuceneIndexSink implements Serializable, IndexSink {
    private final static Logger log = LoggerFactory.getLogger(LuceneIndexSink.class);
        
    /**
     * Keyed by the item's public link. An entry leaves the map when its last reply arrives or at
     * flush.
     */
    private Map pendingDocs; // map {element ref -> doc}
    private SearchIndex2 writer;
    private DocumentBuilder2 documentBuilder;
    
    
    public LuceneIndexSink(SearchIndex2 writer, IndexScope scope) {
        this.writer = writer;
        documentBuilder = new DocumentBuilder2(scope);
        pendingDocs = new HashMap();
    }

    /**
     * Index errors are logged and passed to writer.onError instead of being thrown to the indexer.
     */
    public void removeItem(ElementKey key) {
        try {
            writer.deleteDocument(key);
        } catch (CorruptIndexException e) {
            log.warn("Corrupt index", e);
            writer.onError(e);
        } catch (LockObtainFailedException e) {
            log.warn("Could not obtain index lock", e);
            writer.onError(e);
        } catch (IOException e) {
            log.warn("Could not remove item from index", e);
            writer.onError(e);
        } 
    }

    public void addItem(ItemNode item) throws NotLoggedInException {
        Link6 link = item.getPublicLink();
        Document doc = documentBuilder.buildDocument(item);
        
        // items with replies are held back until all replies have arrived
        ElementKey[] parents = item.getParents();
        // The key count matches the reply fetches made by indexReplies. For example, two keys give
        // a PendingDocument with remaining 2, written after the second addComment.
        if (parents != null && parents.length > 0) {
            pendingDocs.put(link, new PendingDocument(this, doc, parents.length));
        } else {
            writeDocument(link.getKey(), doc);
        }
    }
    
    /**
     * A reply for an item that is not held, for example one already flushed, is ignored.
     */
    public void addComment(ItemNode parent, Range reply) {
        Link6 parentLink = parent.getPublicLink();
        PendingDocument pending = (PendingDocument)pendingDocs.get(parentLink);
        if (pending != null) {
            pending.addComment(reply);
            if (pending.isComplete()) {
                Document doc = pending.getDocument();
                // Removed before writing, so later replies for the same link find nothing and are
                // ignored.
                pendingDocs.remove(parentLink);
                // The gathered reply text and refs are added to the document as one field through
                // addSingleField.
                documentBuilder.addSingleField(doc, pending.getContentText(), 
                        pending.getContentRefs());
                writeDocument(parentLink.getKey(), doc);
            }
        }
    }
    
    public void addParentLink(ExtendedRecord2 link, AbstractNode item) {
        Document doc = documentBuilder.buildParentLinkDocument(link, item);
        writeDocument(link.getKey(), doc);
    }
    
    public void reportFailure(ElementException e) {
        log.warn("Could not index item", e);
    }
    
    /**
     * Documents still waiting for replies are written with only the replies gathered so far. The
     * map is then cleared and the writer committed with indexId, which can be -1.
     */
    public void flush(int indexId) {
        for (Iterator it = pendingDocs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            PendingDocument p = (PendingDocument)e.getValue();
            Document doc = p.getDocument();
            documentBuilder.addSingleField(doc, p.getContentText(), 
                    p.getContentRefs());
            writeDocument(((Link6)e.getKey()).getKey(), doc);
        }
        pendingDocs.clear();
        writer.commit(indexId);
    }
    
    /**
     * Any IOException, including index corruption and lock failures, is logged and passed to
     * writer.onError.
     */
    private void writeDocument(ElementKey ref, Document doc) {
        try {
            // The old document goes first, so an item is not indexed twice.
            writer.deleteDocument(ref);
            writer.addDocument(doc);
        } catch (IOException e) {
            log.warn("Corrupt index", e);
            writer.onError(e);
        }
    }
}
