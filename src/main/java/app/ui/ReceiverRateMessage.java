/*
 * Message with both a local and an owner reference that carries an occupation byte, a rate and a
 * receiver node id; type -45.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReceiverRateMessage extends OwnedRefMessage {

	private final NodeId receiverId;
	private final int rate;
	/**
	 * Fixed at 0 for messages built locally; only decoding can give another value.
	 */
	private final byte occupation;

	
	public ReceiverRateMessage(NodeId receiverId, LocalReference ref, SharedReference ownerRef, int rate) {
		super(ref, ownerRef);
		assert(receiverId != null);
		this.receiverId = receiverId;
		this.rate = rate;
		occupation = 0;
	}

	public int getRate() {
		return rate;
	}
	
	public NodeId getReceiverId() {
		return receiverId;
	}
	
	@Override
	public byte getType() {
		return -45;
	}
	
	/**
	 * Wire order is occupation, rate, receiver id, which differs from the constructor's parameter
	 * order; toBytes writes in the same order.
	 */
	public ReceiverRateMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		occupation = Codec2.readByte(buffer);
		rate = Codec2.readInt(buffer);
		receiverId = NodeId.read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		Codec2.writeByte(occupation, buffer);
		Codec2.writeInt(rate, buffer);
		assert(receiverId != null);
		receiverId.toBytes(buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\toccupation: " + occupation + "\n";
        __result = __result + "\t\trate: " + rate + "\n";
        __result = __result + "\t\treceiverId: " + receiverId + "\n";
        return __result;
    }
}
