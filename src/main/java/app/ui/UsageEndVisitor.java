/*
 * Callback with the same arguments as UsageStartVisitor, delivered through handleUsageEnd.
 */
package app.ui;

public interface UsageEndVisitor  extends ResponseHandler{

    public abstract void handleUsageEnd(ShortRange keyRange, int slot, UsageQuantum quanta[]);
    
}
