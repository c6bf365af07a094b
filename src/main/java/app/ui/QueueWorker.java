package app.ui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Utility class for a single thread which processes items to do, in order, by default in FIFO order. */
public abstract class QueueWorker implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(QueueWorker.class);
    private String name;

    /** Queue of pending items */
    private Queue queue;

    /**  Item currently being processed, used for {@link #wake()} */
    private volatile Object current;

    /** Set once shutdown is requested; new items are then rejected. */
    private volatile boolean shutdownRequested;

    protected Thread thread;

    /**
     * No thread is started here; the first submit starts it through wake().
     */
    public QueueWorker(String name) {
        this.name = name;
        this.queue = createQueue();
        this.shutdownRequested = false;
    }

    protected Queue createQueue() {
        return new ConcurrentLinkedQueue();
    }

    protected void startThread(String name) {
        assert thread == null;
        thread = new Thread(this, name);
        thread.setContextClassLoader(QueueWorker.class.getClassLoader());
        // A daemon thread, so pending work does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public int pendingCount() {
        return queue.size();
    }

    public void submit(Object item) {
        if (shutdownRequested) {
            log.warn(new StringBuilder("Not executing ").append(item).
                    append(" because shutting down").toString());
        } else {
            queue.offer(item);
            wake();
        }
    }

    public synchronized void shutdown() {
        shutdownRequested = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void wake() {
        // This unlocked check may miss a sleeping worker only in a harmless way. awaitWork() peeks
        // under the same lock before waiting, so an item offered after the last poll is still
        // seen.
        if (current == null) {  // Only "wake up" when sleeping
            synchronized (this) {
                if (thread == null) {
                    startThread(name);
                } else {
                    notifyAll();    // Kick that worker into action
                }
            }
        }
    }

    /** Pull the next item from the queue. Block if none is available. */
    private Object takeNext() throws InterruptedException {
        for (;;) {
            // An interrupt from shutdown() stops the loop even with items left; those go to
            // drainQueue().
            if (thread.isInterrupted()) {
                throw new InterruptedException();
            }
            current = queue.poll();
            if (current != null) {
                return current;
            }
            // Reached only with an empty queue, so items offered before shutdown still run unless
            // the thread was interrupted.
            if (shutdownRequested) {
                throw new InterruptedException();
            }
            awaitWork();
        }
    }

    private synchronized void awaitWork() throws InterruptedException {
        if (queue.peek() == null) {
            wait();
        }
    }

    public final void run() {
        Object item;
        try {
            for (;;) {
                item = takeNext(); // Might be interrupted here
                processItem(item); // ... or here
            }
        } catch (InterruptedException ex) /* shutdown */ {
            // Restores the interrupt flag, which catching InterruptedException clears.
            Thread.currentThread().interrupt();
        } finally {
            // Set before draining, so submits that arrive during or after the drain are rejected.
            shutdownRequested = true;
            drainQueue();
        }
    }

    private void drainQueue() {
        // Removes each item, so discarded items no longer count in pendingCount().
        Object item;
        while ((item = queue.poll()) != null) {
            discardItem(item);
        }
    }

    protected void discardItem(Object item) {
    }

    protected abstract void processItem(Object item) throws InterruptedException;

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(name)).append(", ").append(pendingCount()).
                append(" in queue").toString();
    }
}
