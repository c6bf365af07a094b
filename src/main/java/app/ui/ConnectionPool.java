/*
 * Fixed-size blocking pool of PooledConnection objects, filled at construction; acquire stamps the
 * owner and expiry, and release puts back only connections held by the calling thread.
 */
package app.ui;

import java.util.concurrent.ArrayBlockingQueue;

public class ConnectionPool {

    private ArrayBlockingQueue available;
    private long timeout;

    public ConnectionPool(int size, long timeout) {
        this.timeout = timeout;
        // Fair queue, so blocked acquirers are served in arrival order.
        available = new ArrayBlockingQueue(size, true);
        for(int i = 0; i < size; i++) {
            available.add(new PooledConnection(this));
        }
    }

    public PooledConnection acquire() throws InterruptedException {
        // Blocks while every connection is out.
        PooledConnection connection = (PooledConnection) available.take();
        connection.setOwner(Thread.currentThread());
        connection.setTimeout(timeout);
        return connection;
    }

    public void release(PooledConnection connection) {
        // A null connection, or one owned by another thread, is ignored and not put back.
        if(connection != null && connection.isOwnedByCurrentThread()) {
            connection.setOwner(null);
            available.add(connection);
        }
    }

}
