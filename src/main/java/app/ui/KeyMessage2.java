/*
 * Message carrying one partial key after its local reference, type -21. The key is final and is
 * either set at construction or read back from the buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyMessage2 extends ReferencedMessage {

	private final PartialKey key;

	
	public KeyMessage2(PartialKey key, LocalReference ref) {
		super(ref);
		this.key = key;

	}
	
	@Override
	public byte getType() {
		return -21;
	}

	public PartialKey getKey() {
		return key;
	}
	
	public KeyMessage2(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		key = PartialKey.read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		assert(key != null);
		key.toBytes(buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tkey: " + key + "\n";
        return __result;
    }	
}
