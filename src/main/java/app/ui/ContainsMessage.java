/*
 * Message that carries a single boolean after its local reference, with type code -50.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContainsMessage extends ReferencedMessage {

	private boolean contains;

	
	public ContainsMessage(boolean contains, LocalReference ref) {
		super(ref);
		this.contains = contains;

	}
	
	@Override
	public byte getType() {
		return -50;
	}

	public boolean getContains() {
		return contains;
	}
	
	/**
	 * Reads in the order toBytes writes: first the base fields and reference, then the boolean
	 * flag.
	 */
	public ContainsMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		contains = Codec2.readBoolean(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		Codec2.writeBoolean(contains, buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tcontains: " + (contains?"true":"false") + "\n";
        return __result;
    }	
}
