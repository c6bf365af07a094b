/*
 * Adds an owner shared reference to a locally referenced message. The wire layout is base fields,
 * local reference, owner reference, then subclass fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class OwnedRefMessage extends ReferencedMessage {

	private SharedReference ownerRef;

	
	/**
	 * The constructor does not check ownerRef, but toBytes asserts that it is non-null.
	 */
	protected OwnedRefMessage(LocalReference ref, SharedReference ownerRef) {
		super(ref);
		this.ownerRef = ownerRef;

	}

	public SharedReference getOwnerRef() {
		return ownerRef;
	}
	
	public OwnedRefMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		ownerRef = SharedReference.fromBufferShared(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		assert(ownerRef != null);
		ownerRef.toBytes(buffer);
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\townerRef: " + ownerRef + "\n";
        return __result;
    }	
}
