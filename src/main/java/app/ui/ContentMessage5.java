package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service reply to DigestRequest: the digest of the content, for a DigestListener. Wire
 * form: a presence byte, a Codec2 count and the bytes.
 */
public class ContentMessage5 extends Reply {
	private byte[] digest;

	public ContentMessage5(byte[] digest) {
		this.digest = digest;
	}

	public ContentMessage5(ByteBuffer in) {
		super(in);
		digest = readBytes(in);
	}

	private static byte[] readBytes(ByteBuffer in) {
		if (in.get() == 0)
			return null;
		byte[] bytes = new byte[Codec2.readCount(in)];
		in.get(bytes);
		return bytes;
	}

	private static void writeBytes(byte[] bytes, ByteBuffer out) {
		if (bytes == null) {
			out.put((byte) 0);
			return;
		}
		out.put((byte) 1);
		Codec2.writeCount(bytes.length, out);
		out.put(bytes);
	}

	@Override
	public byte getType() {
		return 5;
	}

	@Override
	public void dispatch(Object listener) {
		((DigestListener) listener).onDigest(digest);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		writeBytes(digest, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tdigest: " + (digest == null ? "null" : Codec2.toHexString(digest)) + "\n";
	}
}
