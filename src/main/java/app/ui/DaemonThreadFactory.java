/*
 * Supplies daemon threads, so pooled workers do not keep the JVM running.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

class DaemonThreadFactory implements ThreadFactory {
  final OverdueWatcher pool;
  private final AtomicLong counter;

  DaemonThreadFactory(final OverdueWatcher pool) {
    this.pool = pool;
    counter = new AtomicLong();
  }

  public Thread newThread(final Runnable r) {
    // The counter starts at zero, so threads are named ScheduledWorker-0, ScheduledWorker-1 and so
    // on.
    final Thread thread = new Thread(r, "ScheduledWorker-" + counter.getAndIncrement());
    thread.setDaemon(true);
    return thread;
  }
}
