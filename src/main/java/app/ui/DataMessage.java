/*
 * Replaces the entity's descriptor with its extended item's contact list wrapped around the given
 * payload, and keeps a UserInfo2 of that list as the event sink. That UserInfo2 is the only field
 * of its own written to the body, under its tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DataMessage extends Transaction2 {
	private BaseMessage data;
	private byte[] payload;

	public DataMessage(UserEntity entity, byte[] payload) throws ElementNeverExistedException {
		super(entity.getOwnerKey(), entity.getKey(), entity.buildFriendKey()
				.getInnerKey());
		this.payload = payload;
	}

	@Override
	protected void performWork(ExtrasHolder extras) {
		// Expects a UserEntity at lock 0 and an ExtendedItem at lock 1; anything else fails the
		// cast.
		Element2[] busy = extras.getOriginalLocks();
		UserEntity entity = (UserEntity) busy[0];
		ExtendedItem extendedItem = (ExtendedItem) busy[1];
		entity.setDescriptor(extendedItem.getContactList().wrap(payload));
		data = new UserInfo2(extendedItem.getContactList());
	}

	@Override
	public BaseMessage getEventSink() {
		// Null until performWork or readBody has set it.
		return data;
	}

	public short getType() {
		return 151;
	}

	public DataMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			switch (tag) {
			case -1420601579:
				data = (BaseMessage) CompositeSerializer.DEFAULT
						.getProtocolSerializer().readMessage(buffer);
				break;
			default:
				addChunk(buffer, fieldStart, tag, offset);
			}
			skipChunkRemainder(buffer, dataPos, fieldStart, tag);
		}
		return offset + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		byte extCount = 0;
		int fieldStart = writePlaceholder(buffer);
		// Skipped when null, which leaves the count at 0 and writes an empty field list.
		if (data != null) {
			extCount++;
			int tag = writeHeaderPlaceholder(buffer, -1420601579);
			data.toBytes(buffer);
			patchLength(buffer, tag);
		}
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
