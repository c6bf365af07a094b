package app.ui;

import java.nio.ByteBuffer;

/**
 * A short checksum of a key, so that a key can be checked without storing it. Record type 58;
 * the body is the checksum length followed by the checksum bytes.
 */
public class ChecksumBlock extends TypedRecord2 {

	/** Bytes of the checksum kept. */
	public static final int LENGTH = 8;

	private byte[] mac;

	public ChecksumBlock() {
	}

	public ChecksumBlock(Key2 key) {
		this.mac = key.mac(LENGTH);
	}

	/** True when key is the key this checksum was made from. */
	public boolean verify(Key2 key) {
		return key != null && mac != null && key.matches(mac);
	}

	@Override
	public short getType() {
		return 58;
	}

	@Override
	protected int writeBody(ByteBuffer buf) {
		buf.put((byte) mac.length);
		buf.put(mac);
		return 1;
	}

	@Override
	protected int readBody(ByteBuffer buf) {
		mac = new byte[buf.get() & 0xFF];
		buf.get(mac);
		return 1;
	}

	@Override
	public String toString() {
		return "ChecksumBlock[" + (mac == null ? "-" : Formatter.bytesToHex(mac, mac.length)) + "]";
	}
}
