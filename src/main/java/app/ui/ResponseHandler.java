/*
 * Receives a job's failure: a deserialized remote exception or a local I/O error.
 */
package app.ui;

public interface ResponseHandler {
    void onRemoteError(SerializableException remoteError);

    void onError(ChainedIOException e);
}
