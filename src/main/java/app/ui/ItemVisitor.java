/*
 * Callback receiving the request for an item.
 */
package app.ui;

public interface ItemVisitor extends ResponseHandler {

    abstract void visitItem(Request3 request);
    
}
