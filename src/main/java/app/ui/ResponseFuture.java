/*
 * Blocks a caller until a reply, a local failure or a remote error arrives, then returns the value
 * or rethrows the error. Completion is recorded only while the latest onHeader call passed
 * closed=false. With closed=true a delivery is stored, but waiters are neither marked done nor
 * woken.
 */
package app.ui;

public class ResponseFuture implements StreamingResponseHandler {

    private ChainedIOException error;
    private boolean done = false;
    private boolean closed = false;
    private SerializableException remoteError;
    private Object result;

    public void onHeader(PacketHeader pair, PartitionKey key, boolean closed) {
        this.closed = closed;
    }

    public synchronized void onRemoteError(SerializableException remoteError) {
        this.remoteError = remoteError;
        notifyWaiters();
    }

    public synchronized void onError(ChainedIOException e) {
        error = e;
        notifyWaiters();
    }

    public void signal() {
        setResult(null);
    }

    public synchronized void setResult(Object result) {
        this.result = result;
        notifyWaiters();
    }

    private synchronized void notifyWaiters() {
        if (!closed) {
            done = true;
            notifyAll();
        }
    }

    public Object awaitResult() throws InterruptedException, ChainedIOException {
        try {
            return awaitResultInterruptibly();
        } catch (SerializableException e) {
            // awaitResult turns a remote exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    public synchronized Object awaitResultInterruptibly() throws InterruptedException, ChainedIOException, SerializableException {
        // If already done, a pending interrupt is cleared and reported instead of returning;
        // otherwise the thread waits until a notification marks it done.
        boolean done = isDone();
        if (!done)
            while (true) {
                wait();
                done = isDone();
                if (done)
                    break;
            }
        else if (Thread.interrupted())
            throw new InterruptedException();
        return getResult();
    }

    private Object getResult() throws ChainedIOException, SerializableException {
        // A local error wins over a remote one, which wins over the result; each is thrown as a
        // fresh copy or recreation.
        if (error != null)
            throw error.copy();
        if (remoteError != null)
            throw remoteError.recreate();
        return result;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isSuccessful() {
        return isDone() && remoteError == null && error == null;
    }

    public Exception getError() {
        // Returns the remote error when both are set.
        return remoteError == null ? error : remoteError;
    }

    public void setEnded(boolean ended) {
    }
}
