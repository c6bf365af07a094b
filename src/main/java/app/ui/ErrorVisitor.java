/*
 * Callback that receives the error data of a response.
 */
package app.ui;

public interface ErrorVisitor  extends ResponseHandler{

    abstract void visitError(BlobData errorData);
    
}
