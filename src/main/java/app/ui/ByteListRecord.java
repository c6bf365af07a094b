package app.ui;

import java.nio.ByteBuffer;

/**
 * Lock request (EntryBase) of type 76 signed with an account's or room's key cache, like FileEntry
 * (70) and SymlinkEntry (75). It has no fields of its own; unknown chunks are kept.
 */
public class ByteListRecord extends EntryBase {

	public ByteListRecord(final EncryptedSignature sourceRecord) {
		super(sourceRecord);
	}

	public ByteListRecord() {
	}

	@Override
	public short getType() {
		return 76;
	}

	@Override
	public int readBody(final ByteBuffer data) {
		int level = super.readBody(data);
		final byte count = data.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(data);
			int key = data.getInt();
			int mark = data.position();
			addChunk(data, len, key, level);
			skipChunkRemainder(data, mark, len, key);
		}
		return level + 1;
	}

	@Override
	public int writeBody(final ByteBuffer data) {
		int level = super.writeBody(data);
		int countPos = writePlaceholder(data);
		writeLevels(data, (byte) 0, countPos, level);
		return level + 1;
	}
}
