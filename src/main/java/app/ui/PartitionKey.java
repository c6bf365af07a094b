/*
 * Immutable wrapper around a short partition id, stored on the wire as two bytes. DEFAULT holds id
 * 0. The constructors take the id from a buffer, a value, another key or a provider.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PartitionKey {
	
	public final static PartitionKey DEFAULT = new PartitionKey((short) 0);
	
	private final short partitionId;

	public PartitionKey(ByteBuffer buffer) {
		partitionId = buffer.getShort();
	}
	
	public PartitionKey(short partitionId) {
		this.partitionId = partitionId;
	}
	
	public PartitionKey(PartitionKey partitionKey) {
		this.partitionId = partitionKey.getPartitionId();
	}
	
	public PartitionKey(PartitionIdProvider object) {
		this(object.getPartitionId());
	}
	
	public short getPartitionId() {
		return partitionId;
	}
	
	/**
	 * Consumes two bytes from the buffer's current position.
	 */
	public static PartitionKey read(ByteBuffer buffer) {
		return new PartitionKey(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putShort(partitionId);
	}
	
	@Override
	public String toString() {
		return "partitioningkey: " +partitionId;
	}
}
