/*
 * Listener used by Content.run that logs remote errors through Content's logger and ignores local
 * errors and cancellation.
 */
package app.ui;

class LoggingTransferListener implements Cancellable {

    public void onRemoteError(SerializableException t) {
        Content.log.error("", t);
    }

    public void onError(ChainedIOException e) {
    }

    public void cancel() {
    }

}
