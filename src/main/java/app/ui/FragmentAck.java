package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply to a {@link FragmentTupleMessage}.
 */
public class FragmentAck extends Reply {

    public FragmentAck() {
    }

    @Override
    public void dispatch(Object replyHandler) {
        // The handler must be a FragmentVisitor, or the cast throws.
        FragmentVisitor sendFileListReplyHandler = (FragmentVisitor) replyHandler;
        sendFileListReplyHandler.visitFragment();
    }

    @Override
    public byte getType() {
        return 5;
    }

    /**
     * Deserializes a new FragmentAck, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public FragmentAck(ByteBuffer dbb) {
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
