/*
 * Callback receiving only the signed header of a blob reference.
 */
package app.ui;

public interface ReferenceVisitor  extends ResponseHandler {

    abstract void visitReference(SignedHeader blobDescriptor);
    
}
