/*
 * Callback receiving the key range, slot and quanta of a UsageBlock.
 */
package app.ui;

public interface UsageStartVisitor  extends ResponseHandler{

    public abstract void handleUsage(ShortRange keyRange, int slot, UsageQuantum quanta[]);
    
}
