/*
 * Creates daemon worker threads for an OverdueWatcher's executor, naming each with a counter
 * starting at 0 and the watcher's current task, and reports high load when the pool grows past
 * 1990 threads.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

class OverdueThreadFactory implements ThreadFactory {
    private final AtomicLong threadCounter;
    final OverdueWatcher owner;

    OverdueThreadFactory(OverdueWatcher watcher) {
        owner = watcher;
        threadCounter = new AtomicLong();
    }

    public Thread newThread(Runnable r) {
        // compareAndSet flips closing only once, so the report fires a single time however many
        // threads are created above that size.
        if (owner.overdueExecutor.getPoolSize() > 1990 && owner.closing.compareAndSet(false, true)) {
            // report the overload only once
            owner.reportHighLoad("suspiciously high number of overdue threads");
        }
        Thread thread = new Thread(r, "OverdueWorker-" + threadCounter.getAndIncrement() + " for " + OverdueWatcher.currentTask);
        thread.setDaemon(true);
        return thread;
    }
}
