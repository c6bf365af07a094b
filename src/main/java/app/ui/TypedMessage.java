package app.ui;

import java.nio.ByteBuffer;

/**
 * A content entry of a bundle or sharing message: the content (any Content2 kind, written with its
 * type) and the key pair of the element it belongs to. info is the content's key. Each field is
 * written after a presence byte.
 */
public class TypedMessage {
	private final Content2 content;
	private final KeyPair owner;
	public final Key info;

	public TypedMessage(Content2 content, KeyPair owner) {
		this.content = content;
		this.owner = owner;
		this.info = content == null ? null : content.getKey();
	}

	public Content2 getContent() {
		return content;
	}

	public KeyPair getOwner() {
		return owner;
	}

	public static TypedMessage read(ByteBuffer buf) {
		Content2 content = buf.get() == 0 ? null : Content2.fromBuffer(buf);
		KeyPair owner = buf.get() == 0 ? null : KeyPair.read(buf);
		return new TypedMessage(content, owner);
	}

	public void toBytes(ByteBuffer buf) {
		if (content == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			content.toBytes(buf);
		}
		if (owner == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			owner.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return "TypedMessage[" + content + ", " + owner + "]";
	}
}
