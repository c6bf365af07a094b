/*
 * Request for a partial key under a local reference, type -31; only the key is written after the
 * reference.
 */
package app.ui;

import java.nio.ByteBuffer;

public final  class GetRequestMessage extends ReferencedMessage {
	
	private PartialKey key;

	/**
	 * parent and createdAt are local bookkeeping and are not serialized, so a decoded message has
	 * no parent and a zero creation time.
	 */
	private RequestTracker parent;
	private long createdAt;

	
	public GetRequestMessage(PartialKey key, LocalReference ref) {
		super(ref);
		assert(key != null);
		this.key = key;
		createdAt = System.currentTimeMillis();

	}
	
	public GetRequestMessage(RequestTracker parent, PartialKey key, LocalReference ref) {
		this(key, ref);
		this.parent = parent;
		createdAt = System.currentTimeMillis();
	}
		
	@Override
	public byte getType() {
		return -31;
	}

	public PartialKey getKey() {
		return key;
	}
	
	public GetRequestMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
		key = PartialKey.read(buffer);
	}

	/**
	 * Serializing also acts as an event: it notifies the parent tracker. When tracing is on, it
	 * reports requests serialized more than 500 ms after they were created.
	 */
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
		assert(key != null);
		key.toBytes(buffer);
		
		if(parent != null) {
			parent.recordEvent();
		}
		
		long now = System.currentTimeMillis();
		long delay = now - createdAt;
		if(delay > 500 && Flags.traceDownloads) {
			System.out.println("GetRequestMessage: serialized after " + delay);
		}
	
	}
	
    public String toString() {
        String __result = super.toString();
        __result = __result + "\t\tkey: " + key + "\n";
        return __result;
    }	
}
