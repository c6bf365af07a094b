package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service request: offers a single-chunk content with the key pair of the element it
 * belongs to. The reply (ContentMessage21) tells a ContentListener whether the content is known.
 * Content requests are numbered only by slot (MessageFactory6); this type is
 * provisional, and both ends use this class. Each object field is written after a presence byte.
 */
public class ContentRequest extends BaseMessage2 {
	private SingleChunkContent content;
	private KeyPair pair;

	public ContentRequest(SingleChunkContent content, KeyPair pair) {
		this.content = content;
		this.pair = pair;
	}

	@Override
	public byte getType() {
		return 20;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public ContentRequest(ByteBuffer buf) {
		super(buf);
		content = buf.get() == 0 ? null : (SingleChunkContent) Content2.fromBuffer(buf);
		pair = buf.get() == 0 ? null : KeyPair.read(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (content == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			content.toBytes(buf);
		}
		if (pair == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			pair.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tcontent: " + content + "\n" + "\t\tpair: " + pair + "\n";
	}

	public SingleChunkContent getContent() {
		return content;
	}

	public KeyPair getPair() {
		return pair;
	}
}
