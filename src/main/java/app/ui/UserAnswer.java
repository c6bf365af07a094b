package app.ui;

import java.nio.ByteBuffer;

/**
 * The answer to a UserRequest: the slot packet with the results, or none. Handed to the request's
 * ChildReceiver.
 */
public class UserAnswer
extends Reply {
    private FullSlotPacket result;

    public UserAnswer(FullSlotPacket fullSlotPacket) {
        this.result = fullSlotPacket;
    }

    @Override
	public void dispatch(Object handler) {
        ((ChildReceiver)handler).receiveChildAnswer(this.result);
    }

    @Override
    public byte getType() {
        return 1;
    }

    public UserAnswer(ByteBuffer byteBuffer) {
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
        return super.toString() + "\t\tuseranswer: " + this.result + "\n";
    }
}
