/*
 * Holds one fixed 70-byte record read from a ByteBuffer: a 38-byte header whose fields are decoded
 * on demand, and a 32-byte trailer that toBytes writes back unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PacketRecord {
	private final byte[]	data;
	private final byte[]	trailer;

	public PacketRecord(final ByteBuffer bb) {
		// Peeks at the first byte without moving the position; with assertions on, it must be 1 or
		// 2.
		final byte b = bb.get(bb.position());
		assert (b == 1 || b == 2) : b;

		this.data = new byte[38];
		bb.get(this.data);
		this.trailer = new byte[32];
		bb.get(this.trailer);
	}

	public byte getMode() {
		return this.data[1];
	}

	public ReferencePair getPeer() {
		return ReferencePair.parse(ByteBuffer.wrap(this.data, 6, 6 + 24));
	}

	public short getLength() {
		return ByteBuffer.wrap(this.data, 36, 2).getShort();
	}

	public BucketId getAddress() {
		return BucketId.read(ByteBuffer.wrap(this.data, 2, 4));
	}

	@Override
	public String toString() {
		return "" + getMode() + ", " + getPeer() + ", " + getLength() + ", " + getAddress();
	}

	public static PacketRecord parse(final ByteBuffer bb) {
		return new PacketRecord(bb);
	}

	public void toBytes(final ByteBuffer bb) {
		bb.put(this.data);
		bb.put(this.trailer);
	}
}
