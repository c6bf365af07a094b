package app.ui;

import java.nio.ByteBuffer;

/**
 * The answer to a SessionRequest (type 5): the slot packet with the parents found, or none.
 * Handed to the request's ParentReceiver. Same wire form as SearchAnswer.
 */
public class SessionAnswer
extends Reply {
    private FullSlotPacket result;

    public SessionAnswer(FullSlotPacket fullSlotPacket) {
        this.result = fullSlotPacket;
    }

    @Override
	public void dispatch(Object handler) {
        ((ParentReceiver)handler).receive(this.result);
    }

    @Override
    public byte getType() {
        return 5;
    }

    public SessionAnswer(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert (byteBuffer != null);
        if (byteBuffer.get() == 0) {
            this.result = null;
        } else {
            this.result = FullSlotPacket.read(byteBuffer);
        }
    }

    @Override
	public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert (byteBuffer != null);
        if (this.result == null) {
            byteBuffer.put((byte)0);
        } else {
            byteBuffer.put((byte)1);
            this.result.toBytes(byteBuffer);
        }
    }

    @Override
	public String toString() {
        return super.toString() + "\t\tsessionanswer0: " + this.result + "\n";
    }
}
