/*
 * Message under a shared reference that carries a reason byte and an optional receiver id; type
 * -48.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReasonMessage extends MsReferencedMessage {

	private NodeId receiverId;
	private byte reason;

	
	public ReasonMessage(NodeId receiverId, SharedReference ref, byte reason) {
		super(ref);
		this.receiverId = receiverId;
		this.reason = reason;

	}
	
	public NodeId getReceiverId() {
		return receiverId;
	}

	@Override
	public byte getType() {
		return -48;
	}

	public byte getReason() {
		return reason;
	}
	
	public ReasonMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		reason = Codec2.readByte(buffer);
		// A presence byte comes before the receiver id: 0 means absent, any other value means a
		// NodeId follows. The writer only uses 0 and 1.
		byte nullFlag = buffer.get();
		if(nullFlag == 0) {
			receiverId = null;
		} else {
			receiverId = NodeId.read(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		Codec2.writeByte(reason, buffer);
		if(receiverId == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			receiverId.toBytes(buffer);
		}
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\treason: " + reason + "\n";
        __result = __result + "\t\treceiverId: " + receiverId + "\n";
        return __result;
    }	
}
