/*
 * Serializes a record body after the superclass's data as a one-byte field count followed by three
 * fields: size, an optional label and count. Each field is a chunk carrying a length and a field
 * id. On read, unknown ids are kept through addChunk, and skipChunkRemainder moves past any unread
 * part of each chunk, so extra data in a chunk does not break later fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SerializedRecord extends FlaggedRecord {

	private String label;
	private int count;
	private int size;

	@Override
	public short getType() {
		return 2924;
	}

	@Override
	public int readBody(ByteBuffer bb) {
		int version = super.readBody(bb);
		byte len = bb.get();
		for (int i = 0; i < len; i++) {
			int ml = Codec2.readChunkLength(bb);
			int fid = bb.getInt();
			int pos = bb.position();
			switch (fid) {
				case 1080393667:
					size = Codec2.readInt(bb);
					break;
				case -172367055:
					label = Codec2.readString(bb);
					break;
				case -1846480678:
					count = Codec2.readInt(bb);
					break;
				default:
					addChunk(bb, ml, fid, version);
			}
			skipChunkRemainder(bb, pos, ml, fid);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int vp = super.writeBody(bb);
		byte fc = 0;
		// The count slot is reserved first and filled by writeLevels once fc is known.
		int ptr = writePlaceholder(bb);
		fc++;
		int oldLen = writeHeaderPlaceholder(bb, 1080393667);
		Codec2.writeInt(size, bb);
		patchLength(bb, oldLen);
		// label is written only when set, so the field count becomes 2 or 3.
		if (label != null) {
			fc++;
			oldLen = writeHeaderPlaceholder(bb, -172367055);
			Codec2.writeString(label, bb);
			patchLength(bb, oldLen);
		}
		fc++;
		oldLen = writeHeaderPlaceholder(bb, -1846480678);
		Codec2.writeInt(count, bb);
		patchLength(bb, oldLen);
		writeLevels(bb, fc, ptr, vp);
		return vp + 1;
	}
}
