/*
 * Sends requests with a response handler, waits with a timeout, and shuts down.
 */
package app.ui;

public interface Transport {
    void await(long timeoutMillis) throws InterruptedException;

    void shutdown();

    void send(Request2 message, ResponseHandler responseListener);
}
