/*
 * Callback receiving a blob id, an account element key and a long timestamp.
 */
package app.ui;

public interface TimestampVisitor  extends ResponseHandler{

    abstract void visitTimestamp(BlobIdData blobId, ElementKey accountFullId, long timestamp);
    
}
