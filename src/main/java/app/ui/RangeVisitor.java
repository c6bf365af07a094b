/*
 * Callback receiving a block range along with its header, session key and hash buckets.
 */
package app.ui;

public interface RangeVisitor  extends ResponseHandler {

    abstract void visitRange(SignedHeader blobDescriptor, BlockRange range, SessionKey2 sessionKey,
            HashBuckets hashBuckets);
    
}
