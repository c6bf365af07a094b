package app.ui;

import java.nio.ByteBuffer;

public abstract class Request2 extends Message {
	
	public short requestId;
	public Object attachment;

	/**
	 * Filled by onRemoteError.
	 */
	protected SerializableException error; 
	
	public Request2() {
	}

	public Request2(ByteBuffer buffer) {
		super(buffer);
	}
	
	/**
	 * Local I/O errors are wrapped so they reach the same handler as remote ones.
	 */
	public void onError(ChainedIOException e) {
		onRemoteError(SerializableException.wrap(e));
	}
	
	public void onRemoteError(SerializableException error) {
		this.error = error;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
	
	public abstract PartitionKey getPartitionKey();
	
	@Override
	public String toString() {
		return this.getClass().getName();
	}

	/**
	 * The base version always throws; any subclass asked for a delegate code must override this.
	 */
	public byte getDelegateCode() {
		throw new RuntimeException("you should have asked someone else for " + this.getClass().getSimpleName());
	}
	
	public boolean isLegacy() {
		return false;
	}
	
	public Response2 deserializeLegacy(ByteBuffer byteBuffer) {
		throw new RuntimeException("you should have used the legacy factory for " + this.getClass().getSimpleName());
	}

	/**
	 * The base version always throws; ProtocolRequest overrides it to return false.
	 */
	public boolean shouldReplicate() {
		throw new RuntimeException("you should have asked replicate decider for " + this.getClass().getSimpleName());		
	}

	public boolean isDeferred() {
		return false;
	}

	/**
	 * Signed requests wrap their fields in a signature start and end marker.
	 */
	public boolean isSigned() {
		return false;
	}

	public boolean isExclusive() {
		return false;
	}

	/**
	 * False for requests that get no reply message.
	 */
	public boolean isResponse() {
		return true;
	}

	/**
	 * True for content messages whose body ends with a segment marker.
	 */
	public boolean usesMarker() {
		return false;
	}

	/**
	 * Sets flag 0x01 in the packet header; the requests that leave it clear override this.
	 */
	public boolean isFlagged() {
		return true;
	}

	public boolean isPriority() {
		return true;
	}

	public boolean isPartitioned() {
		return false;
	}

	/**
	 * True for requests that change what the server stores.
	 */
	public boolean isMutating() {
		return false;
	}

	public boolean isOneWay() {
		return false;
	}

	public boolean isGlobal() {
		return false;
	}

	public boolean expectsReply() {
		return true;
	}

	public boolean isUrgent() {
		return false;
	}

	public boolean isReliable() {
		return true;
	}

	public boolean isPersistent() {
		return false;
	}

	public boolean isUnpartitioned() {
		return false;
	}
}
