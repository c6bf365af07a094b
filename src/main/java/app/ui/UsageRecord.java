/*
 * Request of type code 22 that is unpartitioned, uses the default partition key, and carries an
 * optional start signature, a priority, a sequence number and an optional end signature. As a
 * UsageStartVisitor it collects the dispatched reply into a UsageBlock. After the superclass
 * fields, the wire form is the start marker's presence byte and value, the priority, the sequence,
 * and then the end marker's presence byte and value. The reader and the writer must keep this
 * order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UsageRecord extends AbstractBlock implements UsageStartVisitor {

    private long sequence;
    
    private int priority;
    
    private Signature startMarker;
    
    private Signature endMarker;
    
    private UsageBlock usageBlock;


	public byte getType() {
		return 22;
	}

	@Override
	public final boolean isUnpartitioned() {
		return true;
	}

	public void handleUsage(ShortRange keyRange, int slot,
			UsageQuantum quanta[]) {
		// Each call replaces the previous block, so only the last dispatched reply is kept.
		usageBlock = new UsageBlock(keyRange, slot, quanta);
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public UsageRecord(ByteBuffer byteBuffer) {
		super(byteBuffer);
		assert (byteBuffer != null);

		// Any nonzero presence byte means a signature follows.
		if (byteBuffer.get() == 0)
			startMarker = null;
		else
			startMarker = Signature.read(byteBuffer);
		priority = Codec2.readInt(byteBuffer);
		sequence = Codec2.readLong(byteBuffer);
		if (byteBuffer.get() == 0)
			endMarker = null;
		else
			endMarker = Signature.read(byteBuffer);
	}

	public void toBytes(ByteBuffer byteBuffer) {
		super.toBytes(byteBuffer);
		assert (byteBuffer != null);

		if (startMarker == null) {
			byteBuffer.put((byte) 0);
		} else {
			byteBuffer.put((byte) 1);
			startMarker.toBytes(byteBuffer);
		}
		Codec2.writeInt(priority, byteBuffer);
		Codec2.writeLong(sequence, byteBuffer);
		if (endMarker == null) {
			byteBuffer.put((byte) 0);
		} else {
			byteBuffer.put((byte) 1);
			endMarker.toBytes(byteBuffer);
		}
	}

	public String toString() {
		String value = super.toString();
		value = (new StringBuilder(String.valueOf(value)))
				.append("\t\taaaSignatureStartMarker: ").append(startMarker).append("\n").toString();
		value = (new StringBuilder(String.valueOf(value))).append("\t\tint2: ")
				.append(priority).append("\n").toString();
		value = (new StringBuilder(String.valueOf(value))).append("\t\tlong1: ")
				.append(sequence).append("\n").toString();
		value = (new StringBuilder(String.valueOf(value)))
				.append("\t\tzzzSignatureEndMarker: ").append(endMarker).append("\n").toString();
		return value;
	}

}
