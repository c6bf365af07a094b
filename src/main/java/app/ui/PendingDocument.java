/*
 * Holds one item's document while its replies arrive. Each addComment counts one reply down and
 * appends the reply's content and refs, each followed by a space, to two buffers. Once the count
 * reaches zero, isComplete reports true and the buffers are read as strings. For example, with
 * remaining 2 and replies "a" and "b", the text is "a b " and the document is complete after the
 * second call.
 */
package app.ui;

import org.apache.lucene.document.Document;

class PendingDocument {
    private Document document;
    private StringBuilder contentText;
    private StringBuilder contentRefs;
    /**
     * Expected replies still outstanding; isComplete is true only at exactly zero.
     */
    private int remaining;
    final LuceneIndexSink owner;
        
    public PendingDocument(LuceneIndexSink owner, Document document, int remaining) {
        this.owner = owner;
        this.document = document;
        this.remaining = remaining;
        contentText = new StringBuilder();
        contentRefs = new StringBuilder();
    }
    
    public synchronized void addComment(Range text) {
        remaining--;
        contentText.append(text.getContent());
        contentText.append(" ");
        contentRefs.append(text.getRefs());
        contentRefs.append(" ");
    }

    /**
     * Like addComment, this is synchronized.
     */
    public synchronized Boolean isComplete() {
        if (remaining == 0)
            return true;
        else
            return false;
    }
      
    public String getContentText() {
        return contentText.toString();
    }
    
    public String getContentRefs() {
        return contentRefs.toString();
    }
    
    public Document getDocument() {
        return document;
    }
}
