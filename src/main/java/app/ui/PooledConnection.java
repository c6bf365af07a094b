/*
 * Connection slot handed out by ConnectionPool, tracking its owning thread and an absolute expiry
 * time.
 */
package app.ui;

public class PooledConnection {

    final ConnectionPool pool;
    private volatile Thread owner;
    private long timeout;

    public PooledConnection(ConnectionPool pool) {
        this.pool = pool;
    }

    public boolean isExpired() {
        if (timeout <= Clock.now())
            return true;
        else
            return false;
    }

    public boolean isOwnedByCurrentThread() {
        return owner == Thread.currentThread();
    }

    final void setTimeout(long timeout) {
        // Stores an absolute deadline, Clock.now() plus the relative timeout, which isExpired
        // compares against.
        this.timeout = Clock.now() + timeout;
    }

    final void setOwner(Thread owner) {
        this.owner = owner;
    }

}
