/*
 * Sets the locked entity's proxy name and keeps a UserInfo2 of its user data for the event sink.
 * Both fields travel in the body under their own tags, so a decoded copy carries the name and any
 * result.
 */
package app.ui;

import java.nio.ByteBuffer;

public class OptionsMessage extends Transaction2 {
	private SafeName safeName;
	private UserInfo2 result;

	public OptionsMessage(UserEntity entity, SafeName safeName) throws ItemException {
		super(entity);
		this.safeName = safeName;
	}

	protected void performWork(ExtrasHolder extras) {
		// Lock 0 must be a UserEntity, or the cast fails.
		UserEntity entity = (UserEntity) extras.getOriginalLocks()[0];
		entity.setProxy(safeName);
		result = new UserInfo2(entity.getUserData());
	}

	protected BaseMessage getEventSink() {
		return result;
	}

	public short getType() {
		return 212;
	}

	public OptionsMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			// Tags are matched one by one in any order, so readBody does not need writeBody's
			// result-before-name order.
			switch (tag) {
			case 1331805594:
				safeName = SafeName.read(buffer);
				break;
			case -1420601579:
				result = (UserInfo2) CompositeSerializer.DEFAULT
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
		// Each field is written only when non-null, so with both set extCount ends at 2.
		if (result != null) {
			extCount++;
			int tag = writeHeaderPlaceholder(buffer, -1420601579);
			result.toBytes(buffer);
			patchLength(buffer, tag);
		}
		if (safeName != null) {
			extCount++;
			int tag = writeHeaderPlaceholder(buffer, 1331805594);
			safeName.toBytes(buffer);
			patchLength(buffer, tag);
		}
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
