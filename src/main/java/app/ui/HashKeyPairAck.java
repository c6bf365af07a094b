package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply to a {@link HashKeyPairMessage}.
 */
public class HashKeyPairAck extends Reply {

    public HashKeyPairAck() {
    }

    @Override
    public void dispatch(Object replyHandler) {
        // The handler must implement Cancellable, or the cast throws.
        Cancellable downloadFileReplyHandler = (Cancellable) replyHandler;
        downloadFileReplyHandler.cancel();
    }

    @Override
    public byte getType() {
        return 7;
    }

    /**
     * Deserializes a new HashKeyPairAck, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public HashKeyPairAck(ByteBuffer dbb) {
        // No payload beyond the Reply header. Serializing adds no bytes of its own.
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
