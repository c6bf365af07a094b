/*
 * Base for messages tied to a local reference, which is written directly after the base message
 * fields and read back from the same position.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class ReferencedMessage extends Message {

	private final LocalReference ref;
	
	public LocalReference getRef() {
		return ref;
	}
	
	public ReferencedMessage(LocalReference ref) {
		super();
		// The constructor accepts null, but toBytes asserts that the reference is non-null.
		this.ref = ref;
	}

	public ReferencedMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		this.ref = LocalReference.fromBuffer(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		assert(ref != null);
		ref.toBytes(buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tref: " + ref + "\n";
        return __result;
    }	
    
}
