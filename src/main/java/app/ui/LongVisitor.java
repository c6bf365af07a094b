/*
 * Callback receiving a single long value from a response.
 */
package app.ui;

public interface LongVisitor  extends ResponseHandler{

    public abstract void visitLong(long l);
    
}
