/*
 * Four-byte node identifier held as an int whose low two bits mark a kind tested by isSuper (3),
 * isTypeOne (1) and isTypeZero (0). setLowBits changes the id in place and returns the same
 * object.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class NodeId {

	/**
	 * 2^32 = 4294967296, computed as a double and cast exactly.
	 */
	public static final long UNSIGNED_INT_RANGE = (long) Math.pow (2, 32);
	public static final NodeId ZERO = new NodeId (0);

	private int id;

	public NodeId (byte[] data) {
		assert data != null;
		assert data.length == 4;
		this.id = Codec2.bytesToInt (data);
	}

	public NodeId (int i) {
		id = i;
	}

	public static NodeId read (ByteBuffer b) {
		byte[] data = new byte[4];
		b.get (data);
		return new NodeId (data);
	}

	public boolean isSuper () {
		return (id & 0x03) == 0x03;
	}

	public boolean isTypeOne () {
		return (id & 0x03) == 0x01;
	}

	public boolean isTypeZero () {
		return (id & 0x03) == 0x00;
	}

	public NodeId setLowBits (byte b) {
		// Shifting right then left clears the two low bits, so 0x0E becomes 0x0C before b is ORed
		// in; b is not masked to two bits.
		id = (id >> 2) << 2;
		id |= b;
		return this;
	}

	public byte[] getBytes () {
		return Codec2.intToBytes (id);
	}

	public int toInt () {
		return id;
	}

	@Override
	public boolean equals (Object b) {
		// The argument is cast without a type check, so only non-null NodeId arguments may be
		// passed.
		if (((NodeId) b).id == id)
			return true;
		return false;
	}

	@Override
	public int hashCode () {
		return id;
	}

	@Override
	public String toString () {
		String s = "";
		byte[] idb = getBytes ();
		for (int i = 0; i < idb.length; i++) {
			int val = (int) idb[i];
			if (val < 0)
				val += 256;
			s += Integer.toString (val);
			if (i != idb.length - 1)
				s += ".";
		}
		return s;
	}

	public void toBytes (ByteBuffer out) {
		Codec2.writeInt (id, out);
	}

	public static NodeId fromBytes (byte[] b, boolean isSuper) {
		byte[] changed = new byte[b.length];
		// Reverses byte order: {1, 2, 3, 4} becomes {4, 3, 2, 1}; the constructor asserts exactly
		// four bytes.
		for (int i = 0; i < changed.length; i++)
			changed[i] = b[b.length - i - 1];
		NodeId id = new NodeId (changed);
		id.setLowBits (isSuper ? (byte) 0x3 : (byte) 0x1);
		return id;
	}
}
