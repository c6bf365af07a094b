package app.ui;

import java.nio.ByteBuffer;

/**
 * An invitation to a group, as the group service sends it. Its fields are kept as read and written back unchanged. Packet type 1809.
 */
public class GroupInvite extends TypedRecord2 {

	public GroupInvite() {
	}

	@Override
	public short getType() {
		return 1809;
	}

	@Override
	protected int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			addChunk(buffer, length, code, version);
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		int countPosition = writePlaceholder(buffer);
		writeLevels(buffer, (byte) 0, countPosition, version);
		return version + 1;
	}
}
