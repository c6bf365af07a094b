package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service request: asks for the digest of the content with the given key. The reply
 * (ContentMessage5) goes to a DigestListener.
 * Content requests are numbered only by slot (MessageFactory6); this type is
 * provisional, and both ends use this class. Each object field is written after a presence byte.
 */
public class DigestRequest extends BaseMessage2 {
	private Key key;

	public DigestRequest(Key key) {
		this.key = key;
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public DigestRequest(ByteBuffer buf) {
		super(buf);
		key = buf.get() == 0 ? null : Key.read(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (key == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			key.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tkey: " + key + "\n";
	}

	public Key getKey() {
		return key;
	}
}
