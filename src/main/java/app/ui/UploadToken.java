package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A token the upload service hands out and takes back; its bytes mean nothing to the client.
 * Written as a short length and the bytes.
 */
public class UploadToken {

	private final byte[] bytes;

	public UploadToken(byte[] bytes) {
		this.bytes = bytes;
	}

	public static UploadToken read(ByteBuffer buf) {
		byte[] bytes = new byte[buf.getShort() & 0xFFFF];
		buf.get(bytes);
		return new UploadToken(bytes);
	}

	public void toBytes(ByteBuffer buf) {
		buf.putShort((short) bytes.length);
		buf.put(bytes);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UploadToken && Arrays.equals(bytes, ((UploadToken) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	public byte[] getBytes() {
		return bytes.clone();
	}
}
