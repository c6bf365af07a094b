package app.ui;

/**
 * A chunk exception is thrown by chunk requester to propagate problems that the transfer
 * can not be successfully completed.
 */
public class ChunkException extends Exception {
    public ChunkException(String message) {
        super(message);
    }

    public ChunkException(Exception e) {
        super(e);
    }
}
