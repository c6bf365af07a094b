package app.ui;

import java.nio.ByteBuffer;

/**
 * Request type 14. onRangeTime wraps the result as a FragmentRecord (type 15).
 */
public class ElementRangeTimeMessage extends AbstractElementMessage implements ElementArrayRangeTimeListener {
	private long usedSize;
	private long storageLimit;
	private double rate;
	private Signature signature;
	private Signature aSignatureStartMarker;
	private FragmentRecord rangeTimeMessage;

	/**
	 * ElementMessageFactory passes the used size, the storage limit and the rate. A null signature
	 * throws NullPointerException.
	 */
	public ElementRangeTimeMessage(long usedSize, long storageLimit, double rate, Signature signature) {
		this.usedSize = usedSize;
		this.storageLimit = storageLimit;
		this.rate = rate;
		this.aSignatureStartMarker = signature.copy();
		this.signature = this.aSignatureStartMarker;
	}

	public byte getType() {
		return 14;
	}

	public final boolean expectsReply() {
		return true;
	}

	public void onRangeTime(PartialKey[] fragmentHashes, long first, long second, ElementKey[] keys) {
		this.rangeTimeMessage = new FragmentRecord(fragmentHashes, first, second, keys);
	}

	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** The end signature, which carries the signer's keys (read back, the start marker has none). */
	public Signature getSignature() {
		return signature;
	}

	/**
	 * Same layout as type 12: presence byte and start marker, the rate, used size, storage limit, then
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

		this.rate = Codec2.readDouble(buffer);
		this.usedSize = Codec2.readLong(buffer);
		this.storageLimit = Codec2.readLong(buffer);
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
		Codec2.writeDouble(this.rate, buffer);
		Codec2.writeLong(this.usedSize, buffer);
		Codec2.writeLong(this.storageLimit, buffer);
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
		res = res + "\t\tdouble3: " + this.rate + "\n";
		res = res + "\t\tlong1: " + this.usedSize + "\n";
		res = res + "\t\tlong2: " + this.storageLimit + "\n";
		res = res + "\t\tzzzSignatureEndMarker: " + this.signature + "\n";
		return res;
	}
}
