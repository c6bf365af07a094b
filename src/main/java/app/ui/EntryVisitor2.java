/*
 * Callback receiving a signed header, a session key and hash buckets for an entry.
 */
package app.ui;

public interface EntryVisitor2  extends ResponseHandler {

    abstract void visitEntry(SignedHeader blobDescriptor, SessionKey2 sessionKey, HashBuckets hashBuckets);
    
    
}
