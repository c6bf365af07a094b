package app.ui;

public interface StreamingResponseHandler extends ResponseHandler {
    /**
     * Called before each delivery; on local failure the header is null.
     */
    void onHeader(PacketHeader header, PartitionKey key, boolean closed);

    /**
     * Called once a dispatched response has been handled.
     */
    void setEnded(boolean last);
}
