package app.ui;

import java.nio.ByteBuffer;

/**
 * The information about a group that the group service sends. Its fields are kept as read and written back unchanged. Packet type 1808.
 */
public class GroupInfo extends TypedRecord2 {

	public GroupInfo() {
	}

	@Override
	public short getType() {
		return 1808;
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
