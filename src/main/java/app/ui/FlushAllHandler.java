/*
 * Callback for PairSender.sendFlushAll; FlushAllAdapter signals its future here.
 */
package app.ui;

public interface FlushAllHandler extends ResponseHandler {
    void flushAll();
}
