/*
 * Locks a single item and sets its description. The event sink is undoOp, which is written as a
 * tagged block only when it is non-null and restored from that tag when read.
 */
package app.ui;

/**
 * Sets the description of an item.
 */
public class SetDescriptionOp extends Transaction2 {

	private DescribedItem undoOp;
	private String description;

	public SetDescriptionOp(ElementKey accountKey, ElementKey itemKey, String description) {
		// The lock set is only the item, found at locks[0].
		super(accountKey, itemKey);

		this.description = description;
	}

	@Override
	public BaseMessage getEventSink() {
		// Returns undoOp as held, so null when nothing set it.
		return undoOp;
	}

	@Override
	protected void performWork(ExtrasHolder kj) {
		Element2[] locks = kj.getOriginalLocks();
		ItemNode e = (ItemNode) locks[0];
		// The item's description is set to the stored text.
		e.setDescriptionFromMonitor(description);
	}

	@Override
	public short getType() {
		return 108;
	}

	public SetDescriptionOp() {
		super();
	}

	@Override
	public int writeBody(java.nio.ByteBuffer buf) {
		int position = super.writeBody(buf);

		int fieldCount = 0;
		int fieldStart = writePlaceholder(buf);

		// Written only when present, so the field count is 0 or 1.
		if (undoOp != null) {
			fieldCount++;
			int pos = writeHeaderPlaceholder(buf, -1420601579);
			undoOp.toBytes(buf);
			patchLength(buf, pos);
		}

		byte header = (byte) fieldCount;
		writeLevels(buf, header, fieldStart, position);
		return position + 1;
	}

	@Override
	public int readBody(java.nio.ByteBuffer buf) {
		int position = super.readBody(buf);
		byte header = buf.get();
		for (int i = 0; i < header; i++) {
			int name = Codec2.readChunkLength(buf);
			int value = buf.getInt();
			int pos = buf.position();
			switch (value) {
			case -1420601579:
				undoOp = (DescribedItem) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
				break;
			default:
				addChunk(buf, name, value, position);
			}
			skipChunkRemainder(buf, pos, name, value);
		}
		return position + 1;
	}

}
