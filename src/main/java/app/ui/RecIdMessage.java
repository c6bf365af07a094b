/*
 * Message under a shared reference that carries a required receiver node id; type -42. The id
 * follows the reference on the wire.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RecIdMessage extends MsReferencedMessage {

	private NodeId recId;

	
	public RecIdMessage(NodeId recId, SharedReference ref) {
		super(ref);
		this.recId = recId;
		assert(recId != null);

	}
	
	public NodeId getRecId() {
		return recId;
	}

	@Override
	public byte getType() {
		return -42;
	}

	
	/**
	 * There is no presence byte, unlike ReasonMessage, so a node id is always read.
	 */
	public RecIdMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		recId = NodeId.read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		assert(recId != null);
		recId.toBytes(buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\trecId: " + recId + "\n";
        return __result;
    }	
}
