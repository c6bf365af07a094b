package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply to a {@link ShortArrayMessage}.
 */
public class ShortArrayAck extends Reply {

    public ShortArrayAck() {
    }

    @Override
    public void dispatch(Object replyHandler) {
        // The handler must be a ShortArrayVisitor, or the cast throws.
        ShortArrayVisitor sendShortArrayReplyHandler = (ShortArrayVisitor) replyHandler;
        sendShortArrayReplyHandler.visitShortArray();
    }

    @Override
    public byte getType() {
        return 3;
    }

    /**
     * Deserializes a new ShortArrayAck, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public ShortArrayAck(ByteBuffer dbb) {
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
