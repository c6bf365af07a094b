/*
 * Carries a group id and a group name as the body of a FlaggedRecord of type 2920. Reading matches
 * chunks by id, so they may arrive in any order, and unknown ids go to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupMessage extends FlaggedRecord {

	private long groupId;

	private String groupName;

	@Override
	public short getType() {
		return 2920;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int firstVal = super.readBody(buf);
		for (int count = buf.get(); count > 0; --count) {
			int type, id;
			int nextOffset;
			type = Codec2.readChunkLength(buf);
			id = buf.getInt();
			nextOffset = buf.position();
			switch (id) {
			case 506342240:
				groupId = Codec2.readLong(buf);
				break;
			case -1483174486:
				groupName = Codec2.readString(buf);
				break;
			default:
				addChunk(buf, type, id, firstVal);
			}
			// Runs for known and unknown ids alike and is given the position just after the id.
			skipChunkRemainder(buf, nextOffset, type, id);
		}
		return firstVal + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int firstOffset = super.writeBody(out);
		int pos = 0;
		byte varIndex = 0;
		int tmp;
		pos = writePlaceholder(out);
		// The id chunk is written every time but the name only when it is non-null, so writeLevels
		// gets a field count of 1 or 2.
		++varIndex;
		tmp = writeHeaderPlaceholder(out, 506342240);
		Codec2.writeLong(groupId, out);
		patchLength(out, tmp);
		if (groupName != null) {
			++varIndex;
			tmp = writeHeaderPlaceholder(out, -1483174486);
			Codec2.writeString(groupName, out);
			patchLength(out, tmp);
		}
		writeLevels(out, varIndex, pos, firstOffset);
		return firstOffset + 1;
	}

}
