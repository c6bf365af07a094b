/*
 * Callback for PairSender.sendFlush; FlushAdapter signals its future here.
 */
package app.ui;

public interface FlushHandler extends ResponseHandler {
    void flush();
}
