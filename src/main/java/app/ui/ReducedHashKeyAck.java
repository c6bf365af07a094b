package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply to a {@link ReducedHashKeyMessage}.
 */
public class ReducedHashKeyAck extends Reply {

    public ReducedHashKeyAck() {
    }

    @Override
    public void dispatch(Object replyHandler) {
        // The handler must implement Retryable, or the cast throws.
        Retryable reducedDownloadFileReplyHandler = (Retryable) replyHandler;
        reducedDownloadFileReplyHandler.retry();
    }

    @Override
    public byte getType() {
        return 9;
    }

    /**
     * Deserializes a new ReducedHashKeyAck, even as a
     * subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public ReducedHashKeyAck(ByteBuffer dbb) {
        // Carries no payload beyond the Reply header.
        super(dbb);
        assert dbb != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
