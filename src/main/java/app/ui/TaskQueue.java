/*
 * Counts in-flight asynchronous tasks and keeps a FIFO backlog of deferred Runnables. Callers
 * check isOverloaded, true above maxPending, and defer instead of starting. Each completeTask
 * lowers the count and, while it is at most half of maxPending, runs deferred tasks in order on
 * the completing thread. With 500, for example, deferred tasks start once 250 or fewer remain in
 * flight.
 */
package app.ui;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueue {
    private int maxPending;
    /**
     * If a deferred task completes synchronously, the nested completeTask call under the same
     * reentrant lock only decrements, and the outer loop keeps draining.
     */
    private boolean draining;
    private final AtomicInteger pendingCount;
    private final LinkedList deferred;
    
    public TaskQueue(int maxPending) {
        this.maxPending = maxPending;
        pendingCount = new AtomicInteger(0);
        deferred = new LinkedList();
    }
    
    public synchronized void completeTask() {
        pendingCount.decrementAndGet();
        if (!draining) {
            try {
                draining = true;
                // Each deferred task that starts a request raises the count through taskStarted,
                // so the loop stops once the count exceeds half of maxPending again.
                while (pendingCount.get() <= maxPending/2 && !deferred.isEmpty()) {
                    ((Runnable)deferred.removeFirst()).run();    
                }
            } finally {
                draining = false;
            }
        }
    }
    
    public synchronized void reInit() {
        pendingCount.set(0);
        deferred.clear();
        draining = false;
    }
    
    public synchronized void defer(Runnable task) {
        deferred.add(task);
    }
    
    /**
     * Returns how many tasks were dropped so the caller can lower its own counter by the same
     * amount.
     */
    public synchronized int cancelDeferred() {
        int numCancelled = getDeferredCount();
        deferred.clear();
        return numCancelled;
    }
    
    public synchronized boolean isOverloaded() {
        if (pendingCount.get() > maxPending)
            return true;
        else
            return false;
    }
    
    public void taskStarted() {
        pendingCount.incrementAndGet();
    }
    
    public int getPendingCount() {
        return pendingCount.get();
    }
    
    public int getDeferredCount() {
        return deferred.size();
    }
}
