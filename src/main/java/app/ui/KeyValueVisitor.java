/*
 * Callback receiving an int key paired with a long usage value.
 */
package app.ui;

public interface KeyValueVisitor  extends ResponseHandler{

    void visitKeyValue(int key, long usage);
    
}
