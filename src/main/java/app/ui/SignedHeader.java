package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A download or store permission for a blob, signed by the server. The client never looks inside
 * it: it keeps the bytes it got and hands them back with the piece and block requests it makes
 * under that permission. On the wire: a count, then that many bytes.
 */
public final class SignedHeader {
	private final byte[] data;

	public SignedHeader(byte[] data) {
		this.data = data.clone();
	}

	public static SignedHeader parse(ByteBuffer buf) {
		byte[] data = new byte[Codec2.readCount(buf)];
		buf.get(data);
		return new SignedHeader(data);
	}

	public void toBytes(ByteBuffer buf) {
		Codec2.writeCount(data.length, buf);
		buf.put(data);
	}

	public byte[] getBytes() {
		return data.clone();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SignedHeader && Arrays.equals(data, ((SignedHeader) o).data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}

	@Override
	public String toString() {
		return "SignedHeader[" + data.length + " bytes]";
	}
}
