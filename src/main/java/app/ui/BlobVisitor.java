/*
 * Callback that receives the block range a BlobRecord dispatches.
 */
package app.ui;

public interface BlobVisitor extends ResponseHandler {

    public abstract void handleBlob(BlockRange blobRef);

    
}
