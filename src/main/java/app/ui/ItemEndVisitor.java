/*
 * Callback receiving the request whose item has ended.
 */
package app.ui;

public interface ItemEndVisitor extends ResponseHandler {

    public abstract void visitItemEnd(Request3 request);
    
}
