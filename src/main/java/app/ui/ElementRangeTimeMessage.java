package app.ui;

import java.nio.ByteBuffer;

/**
 * Request type 14. onRangeTime wraps the result as a FragmentRecord (type 15).
 */
public class ElementRangeTimeMessage extends AbstractElementMessage implements ElementArrayRangeTimeListener {
	private long long1;
	private long long2;
	private double double3;
	private Signature signature;
	private Signature aSignatureStartMarker;
	private FragmentRecord rangeTimeMessage;

	/**
	 * ElementMessageFactory passes minTime as long1 and maxResult as long2. A null signature
	 * throws NullPointerException.
	 */
	public ElementRangeTimeMessage(long long1, long long2, double double3, Signature signature) {
		this.long1 = long1;
		this.long2 = long2;
		this.double3 = double3;
		this.aSignatureStartMarker = signature.copy();
		this.signature = this.aSignatureStartMarker;
	}

	public byte getType() {
		return 14;
	}

	public final boolean expectsReply() {
		return true;
	}

	public void onRangeTime(PartialKey[] partialhash, long long2, long long3, ElementKey[] elementkey) {
		this.rangeTimeMessage = new FragmentRecord(partialhash, long2, long3, elementkey);
	}

	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** The end signature, which carries the signer's keys (read back, the start marker has none). */
	public Signature getSignature() {
		return signature;
	}

	/**
	 * Same layout as type 12: presence byte and start marker, the double, long1, long2, then
	 * presence byte and end signature.
	 */
	public ElementRangeTimeMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		// Any nonzero byte counts as present; toBytes always writes 1.
		if (buffer.get() == 0) {
			this.aSignatureStartMarker = null;
		} else {
			this.aSignatureStartMarker = Signature.read(buffer);
		}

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

		if (this.aSignatureStartMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.aSignatureStartMarker.toBytes(buffer);
		}

		// The double goes before the longs here, to mirror the read order.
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
