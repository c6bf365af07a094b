package app.ui;

import java.nio.ByteBuffer;

/**
 * Remote error 1822: an element with the id the client chose exists already. Besides the base
 * data it carries the highest item id in use (after a presence byte), so the id generator can jump
 * past it (IdGenerator.handleExisting).
 */
public class ElementIdMessage extends ElementException {
	private ElementKey itemId;

	public ElementIdMessage() {
	}

	public ElementIdMessage(KeyPair key, ElementKey itemId) {
		super(key);
		this.itemId = itemId;
	}

	/** The highest item id in use, or null when the server did not send one. */
	public ElementKey getItemId() {
		return itemId;
	}

	@Override
	public short getType() {
		return 1822;
	}

	@Override
	protected void skipCustomData(ByteBuffer buffer, int version) {
		super.skipCustomData(buffer, version);
		itemId = buffer.get() == 0 ? null : ElementKey.read(buffer);
	}

	@Override
	protected void writeCustomData(ByteBuffer buffer) {
		super.writeCustomData(buffer);
		if (itemId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			itemId.toBytes(buffer);
		}
	}
}
