/*
 * Drives one indexing run of a user's items into an IndexSink. A run starts either from the user's
 * root element (startIndexing) or from a list of stamped entries (indexElements). Work spreads
 * through asynchronous fetch callbacks: each item goes to the sink, its replies are fetched, and
 * AbstractNodes are loaded so their children can be fetched in turn. pendingCount is raised before
 * every asynchronous step and lowered in its callback; when it reaches zero, finishIfIdle wakes
 * awaitIdle and flushes the sink. TaskQueue counts in-flight requests and defers new ones above
 * 500, running them as others complete.
 */
package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

public class ItemIndexer {
    static final Logger log = LoggerFactory.getLogger(ItemIndexer.class);

    /**
     * With more than 500 requests in flight, new element fetches and child passes are deferred.
     */
    final TaskQueue taskQueue = new TaskQueue(500);
    
    private static final byte[] elementTypes = TypeCodes.linkableTypes;
    
    ElementKey userKey;

    /**
     * Counts all unfinished work, including deferred tasks and dispatch guards, while taskQueue
     * counts only started requests. isRunning is true while this is above zero.
     */
    volatile AtomicInteger pendingCount;
    /**
     * Set to -1 by reInit, then replaced by the version reply or the indexElements argument, and
     * passed to sink.flush.
     */
    int indexId;
    
    /**
     * Set by abort and cleared by reInit; callbacks check it to skip sink work while still
     * releasing their counts.
     */
    volatile boolean aborted;
    
    /**
     * One instance serves the root fetch and every child record request.
     */
    ElementCallback callback = new ItemIndexCallback(this);
    
    /**
     * Byte values of linkableTypes, used by indexElements to skip entries of other types.
     */
    private static Set indexedTypes = new HashSet();
    static {
        for (byte type : elementTypes)
            indexedTypes.add(Byte.valueOf(type));
    }
    
    IndexSink sink;
    
    public ItemIndexer(IndexSink sink, ElementKey userKey) {
        this.sink = sink;
        this.userKey = userKey;
        pendingCount = new AtomicInteger(0);                
        indexId = -1;
        reInit();
    }
    
    /**
     * Asserts that nothing is in flight or deferred, then resets the counters, the queue, the
     * abort flag and indexId for a new run.
     */
    public synchronized void reInit() {
        assert pendingCount.get() == 0;
        assert taskQueue.cancelDeferred() == 0;
        assert taskQueue.getPendingCount() == 0 : taskQueue.getPendingCount();
        aborted = false;
        taskQueue.reInit();
        pendingCount.set(0);
        indexId = -1;
    }
    
    /**
     * Has no effect on an idle indexer. In-flight callbacks still finish and lower pendingCount
     * themselves.
     */
    public synchronized void abort() {        
        if (isRunning()) {
            aborted = true;
            indexId = -1;
            // Cancel deferred tasks; the tasks in-flight are not cancellable.
            // Reduce pending count by the number of cancelled tasks, so that 
            // the indexer can become idle afterwards.
            pendingCount.addAndGet(-taskQueue.cancelDeferred());
            finishIfIdle();
        }
    }  
    
    /**
     * Returns at once if a run is active. Because reInit sets indexId to -1, the run ends
     * immediately, flushing -1, only when the engine reports version -1; otherwise the version is
     * requested.
     */
    public void startIndexing() {
        if (isRunning()) {
            return;
        } else synchronized(this) {
            reInit();
            if (Services2.getManager().getSyncEngine().getVersion(userKey) != indexId) {
                // This count and the task slot are released when ItemIndexCallback handles the
                // root fetch.
                pendingCount.incrementAndGet();
                taskQueue.taskStarted();
                Services2.getManager().getSyncEngine().requestVersion(userKey, 
                        new IndexStartListener(this));
            } else {
                finishIfIdle();
            }
        }
    }
    
    /**
     * Adds one fetched item and starts its follow-up work. A ChatRoom is not written to the sink;
     * only its children are queued. Other items are written, their replies fetched, and an
     * AbstractNode is loaded so that ItemCompletionListener queues its children.
     */
    void indexItem(ItemNode item) {
        if (aborted) {
            return;            
        }
        try {
            Services2.getManager().getScheduler().waitForRoom();
        } catch (InterruptedException e1) {
            // Restores the interrupt flag; indexing of this item continues anyway.
            Thread.currentThread().interrupt();
        }
        
        if (item instanceof ChatRoom) {
            enqueueItem(item);
            finishIfIdle();
        } else {
            try {
                sink.addItem(item);
                if (item instanceof AbstractNode) {
                	((AbstractNode)item).load(item.getStore(), 
                	        new ItemCompletionListener(ItemIndexer.this));
                }
                indexReplies(item);
            } catch (NotLoggedInException e) {
                log.info("Cancelling indexing due to user logout; userkey:" + 
                        userKey.toString() + 
                        "; number of postponed tasks:" + 
                        taskQueue.getDeferredCount());
                // A logout stops the run; deferred work is cancelled and the remaining callbacks
                // drain.
                abort();
            }
            finishIfIdle();
        } 
    }
    
    /**
     * Starts a run over the given entries unless one is active, dispatching or deferring one fetch
     * per indexable entry. For example, three entries with two indexable raise the count to 3, and
     * dropping the guard leaves 2 for the callbacks.
     */
    public void indexElements(StampEntry[] element, int indexId) {
        if (isRunning()) {
            return;
        } else synchronized (this) {
            reInit();
            this.indexId = indexId;
        }
        if (element.length == 0) {
            finishIfIdle();
            return;
        }
        
        // keep the indexer running until all elements have been dispatched
        pendingCount.incrementAndGet();
                
        for (StampEntry entry : element) {
            if (aborted) {
                break;
            }
            if (indexedTypes.contains(entry.key.getType())) {
                // Raised per entry before dispatch or deferral; ElementFetchCallback lowers it, or
                // abort subtracts it if the task was deferred and then cancelled.
                pendingCount.incrementAndGet();
                if (taskQueue.isOverloaded())
                    taskQueue.defer(new ElementFetchTask(this, entry));
                else
                    fetchElement(entry);
            } else {
                log.debug("Skiping element: " + entry.key.toString());
            }
        }
        // Drops the guard from above; if every fetch has already completed, this call ends the
        // run.
        pendingCount.decrementAndGet();
        finishIfIdle();
    }
    
    /**
     * Called directly or from ElementFetchTask; the slot taken here is released by
     * ElementFetchCallback.
     */
    final void fetchElement(StampEntry entry) {
        log.debug("Getting element: " + entry.key.toString());
        taskQueue.taskStarted();
        Services2.getManager().getDispatcher().fetch(null, new KeyPair(userKey, 
                entry.key), new ElementFetchCallback(this, entry));
    }
    
    /**
     * Requests one record per key from getParents, each counted on both counters and released by
     * CommentFetchCallback. LuceneIndexSink expects exactly this many replies before writing the
     * item.
     */
    public void indexReplies(ItemNode item) {
        if (item.getParents() != null) {
            for (ElementKey key : item.getParents()) {
                pendingCount.incrementAndGet();
                taskQueue.taskStarted();
                item.getStore().createRecordWith(item, item.getOwnerKey(), 
                        key, new CommentFetchCallback(this));
            }
        }
    }
    
    /**
     * Raises pendingCount once for the whole child pass; indexChildren lowers it when done,
     * whether it runs now or later as an ItemProcessTask.
     */
    final void enqueueItem(ItemNode item) {
        pendingCount.incrementAndGet();
        if (taskQueue.isOverloaded()) {
            taskQueue.defer(new ItemProcessTask(this, item));
        } else {
            indexChildren(item);
        }
    }
    
    final void indexChildren(ItemNode item) {
        // Only keys of linkable types that the item matches are requested, each through the shared
        // callback.
        for (ElementKey key : (List<ElementKey>) item.getAccessRights().listWithDeleted(false, elementTypes)) {
            if (item.matches(key)) {                
                pendingCount.incrementAndGet();
                taskQueue.taskStarted();
                item.getStore().createRecordWith(item, item.getOwnerKey(), key, 
                        callback);
            }
        }
        pendingCount.decrementAndGet();
        finishIfIdle();
    }
    
    /**
     * Writes parent links synchronously, so no counters are touched.
     */
    final void indexParentLinks(AbstractNode item) {
        if (item.getIndex() != null) {
            for (ExtendedRecord2 link: item.getIndex().allEntries()) {
                sink.addParentLink(link, item);
            }
        }
    }
    
    // wakes up waiters and flushes the sink once no work is pending
    final void finishIfIdle() {
        if (!isRunning()) {
            // notifyAll needs the monitor; the flush happens outside it.
            synchronized(this) {
                notifyAll();
            }
            sink.flush(indexId);
        }
    }
    
    public boolean isRunning() {
        if (pendingCount.get() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    @SneakyThrows
    public synchronized void awaitIdle() throws InterruptedException {
        while (isRunning()) {
            wait();
        }
    }    
}
