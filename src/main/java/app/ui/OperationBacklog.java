package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maintain a list of operations that we've deferred, ordered by expiration time.
 * Expired operations are removed by a consumer thread.
 */
public class OperationBacklog {

    static final Logger log = LoggerFactory.getLogger(OperationBacklog.class);

    /**
     * Static, so the sequence is shared by all backlog instances.
     */
    static AtomicLong nextSequence = new AtomicLong();
    final long backlogDelay;

    /**
     * Volatile so the harvester thread sees the change without taking the operations lock.
     */
    volatile boolean stopped = false;
    
    // shared by client threads and operations consumer thread
    private TreeSet operations;

    public OperationBacklog(long backlogDelay) 
    {
        this.backlogDelay = backlogDelay;
        // The comparator never returns 0 for distinct changes, so the TreeSet keeps changes with
        // equal expiration times.
        operations = new TreeSet(new OperationComparator(this));
    }

    /**
     * @param from source path
     * @param to destination path
     */
    void enqueueRename(
        Path from, Path to)
    {
        synchronized (operations) {
            operations.add(new RenameChange(this, from, to));
            // Wakes the harvester so it recomputes its wait against the new earliest expiration.
            operations.notifyAll();
        }
    }

    // treat it as a delete operation
    void enqueueWrite(Path child, ManagedFile source)
    {
        synchronized (operations) {
            operations.add(new DeleteChange(this, child, source));
            operations.notifyAll();
        }
    }

    void enqueueDelete(Path child) throws ItemException, ExceededMaxFileSizeException, CacheException, TaskAbortException, InterruptedException, QuotaExceededException, CacheFullException2
    {
        synchronized (operations) {
            operations.add(new CreateChange(this, child));
            operations.notifyAll();
        }
    }

    /**
     * Retrieve the latest queued operation for the given path
     */
    protected PendingChange findOperation(Path path) 
    {
        // Scans from the latest expiration and highest id downward, so the most recently queued
        // matching change wins. Expired changes are no longer found.
        synchronized(operations) {
            ArrayList list = new ArrayList(operations);
            // list is in ascending order - reverse it
            Collections.reverse(list);
            for (Iterator j = list.iterator(); j.hasNext(); ) {
                PendingChange op = (PendingChange)j.next();
                if (op.matches(path)) {
                    return op;
                }
            }
            return null;
        }
    }

    Path findRenameSource(Path child)
    {
        // Only the latest matching change is inspected. An older rename behind a newer change of
        // another type is not returned.
        PendingChange op = findOperation(child);
        if (op != null && op instanceof RenameChange) {
            return ((RenameChange)op).fromId;
        }
        return null;
    }

    ManagedFile findPendingContent(Path child)
    {
        PendingChange op = findOperation(child);
        if (op != null && op instanceof DeleteChange) {
            return ((DeleteChange)op).source;
        }
        return null;
    }

    boolean isPendingDelete(Path child)
    {
        PendingChange op = findOperation(child);
        if (op != null && op instanceof CreateChange) {
            return true;
        }
        return false;
    }
    
    void start() 
    {
        new BacklogHarvesterThread(this, "Operation Backlog Harvester").start();
    }

    protected void expireOperations() 
        throws InterruptedException
    {
        // get the current timestamp
        long now = System.currentTimeMillis();
        synchronized (operations) {
            try {
                PendingChange op = (PendingChange)operations.first();
                // The loop leaves a positive timeout for wait. wait(0) would block until notified.
                while (op.expirationTime <= now) {
                    log.trace("removing operation " + op);
                    // remove the item from the queue        
                    operations.remove(op);                
                    op = (PendingChange)operations.first();
                }
                log.debug("waiting for {} ms", op.expirationTime - now);
                // wait for either a new operation or until the first operation expires
                operations.wait(op.expirationTime - now);
            } catch (NoSuchElementException ex) {
                log.debug("waiting for operations");
                // first() throws on an empty set. The thread then waits until an enqueue notifies.
                operations.wait();
            }
        }
    }
}
