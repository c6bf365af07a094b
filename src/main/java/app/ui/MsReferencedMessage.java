/*
 * Base for messages keyed by a shared reference. On the wire the reference comes after the base
 * message fields and before any subclass fields, because subclasses call super first when writing
 * and reading.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class MsReferencedMessage extends Message {

	private SharedReference ref;

	public SharedReference getRef() {
		return ref;
	}
	
	public MsReferencedMessage(SharedReference ref) {
		super();
		assert(ref != null);
		this.ref = ref;
	}

	public MsReferencedMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		ref = SharedReference.fromBufferShared(buffer);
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
