/*
 * Content-service request, type 40, carrying a long, an int and start and end signature markers,
 * routed to the default partition. The constructor copies the given start signature and uses that
 * same copy as the end marker. After the base data the wire order is: optional start signature,
 * int, long, optional end signature, each optional field preceded by a 0/1 presence byte.
 * onRangeData keeps a RangeReply that is not serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LongIntMessage extends BaseMessage2 implements RangeReplyListener {

	private long longValue;
	private int intValue;
	private Signature sigStart;
	private Signature sigEnd;
	private RangeReply subInfo;

	public LongIntMessage(long longValue, int intValue, Signature sigStart) {
		this.longValue = longValue;
		this.intValue = intValue;
		// sigStart must be non-null here, or copy throws NullPointerException.
		this.sigStart = sigStart.copy();
		this.sigEnd = this.sigStart;
	}
	
	public byte getType() {return 40;}
	public final boolean usesDefaultPartition() {return true;}

	public void onRangeData(ShortRange range, int numFiles, ContentDescriptor2[] firstFiles) {
		subInfo = new RangeReply(range, numFiles, firstFiles);
	}

	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public LongIntMessage(ByteBuffer source) {
		super(source);
		assert source != null;
		if (source.get() == 0) {
			this.sigStart = null;
		} else {
			this.sigStart = Signature.read(source);
		}
		// Int before long, matching the write order in toBytes.
		this.intValue = Codec2.readInt(source);
		this.longValue = Codec2.readLong(source);
		if (source.get() == 0) {
			this.sigEnd = null;
		} else {
			this.sigEnd = Signature.read(source);
		}

	}

	public void toBytes(ByteBuffer destination) {
		super.toBytes(destination);
		assert destination != null;
		if (sigStart == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			sigStart.toBytes(destination);
		}

		Codec2.writeInt(intValue, destination);
		Codec2.writeLong(longValue, destination);
		if (sigEnd == null) {
			destination.put((byte) 0);
		} else {
			destination.put((byte) 1);
			sigEnd.toBytes(destination);
		}

	}

	public String toString() {
		String r = super.toString();
		r += "\t\taaaSignatureStartMarker: " + sigStart + "\n";
		r += "\t\tint2: " + intValue + "\n";
		r += "\t\tlong1: " + longValue + "\n";
		r += "\t\tzzzSignatureEndMarker: " + sigEnd + "\n";
		return r;
	}
}
