/*
 * Callback that receives a single boolean from a response.
 */
package app.ui;

public interface FlagVisitor  extends ResponseHandler{

    public abstract void visitFlag(boolean strongCompare);
    
}
