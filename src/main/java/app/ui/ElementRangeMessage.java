/*
 * Request of type 12 carrying a double, two longs and a start and an end signature, and acting as
 * its own range listener: onRange wraps the reply's hashes, value and keys in an
 * ElementRangeArrayMessage. Its single constructor fills the fields from a buffer. The wire layout
 * is a presence byte and the start marker, the double, the two longs, then a presence byte and the
 * end signature.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementRangeMessage extends AbstractElementMessage implements ElementArrayRangeListener {
	private long long1;
	private long long2;
	private double double3;
    private Signature signature;
	private Signature aSignatureStartMarker;
	private ElementRangeArrayMessage rangeArrayMessage;
	


	public byte getType() {
		return 12;
	}

	public final boolean expectsReply() {
		return true;
	}

	/**
	 * Keeps the delivered reply, with its arguments passed on in the same order to the
	 * ElementRangeArrayMessage constructor.
	 */
	public void onRange(PartialKey[] fragmentHashes, long value, ElementKey[] keys) {
		this.rangeArrayMessage = new ElementRangeArrayMessage(fragmentHashes, value, keys);
	}

	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public ElementRangeMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		// A zero presence byte leaves the start marker null; any other value reads a signature.
		if (buffer.get() == 0) {
			this.aSignatureStartMarker = null;
		} else {
			this.aSignatureStartMarker = Signature.read(buffer);
		}

		// The double comes before the two longs, so toBytes must write them in this same order.
		this.double3 = Codec2.readDouble(buffer);
		this.long1 = Codec2.readLong(buffer);
		this.long2 = Codec2.readLong(buffer);
		if (buffer.get() == 0) {
			this.signature = null;
		} else {
			this.signature = Signature.read(buffer);
		}

	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;

		// Each signature is written as byte 1 followed by its bytes, or as byte 0 alone when null,
		// mirroring the reads.
		if (this.aSignatureStartMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.aSignatureStartMarker.toBytes(buffer);
		}

		Codec2.writeDouble(this.double3, buffer);
		Codec2.writeLong(this.long1, buffer);
		Codec2.writeLong(this.long2, buffer);
		if (this.signature == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.signature.toBytes(buffer);
		}

	}

	public String toString() {
		String res = super.toString();
		res = res + "\t\taaaSignatureStartMarker: " + this.aSignatureStartMarker + "\n";
		res = res + "\t\tdouble3: " + this.double3 + "\n";
		res = res + "\t\tlong1: " + this.long1 + "\n";
		res = res + "\t\tlong2: " + this.long2 + "\n";
		res = res + "\t\tzzzSignatureEndMarker: " + this.signature + "\n";
		return res;
	}
}
