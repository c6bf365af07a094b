/*
 * Callback with no arguments, invoked for a bare event.
 */
package app.ui;

public interface EventVisitor  extends ResponseHandler{

    void visitEvent();
    
}
