/*
 * File item whose display name is stored on its own instead of being taken from the file, with
 * type 1124. Its serialized body is the FileItem2 block followed by a block of its own that holds
 * only the name, built the same way: a count placeholder, a tagged name chunk when the name is not
 * null, then writeLevels filling in the count.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

public class NamedFileItem extends FileItem2 {

	private String name;

	public NamedFileItem(File file, String name) {
		super(file);
		this.name = name;
	}

	@Override
	public String getName() {
		// Returns the stored name even when the file on disk has a different name.
		return name;
	}

	@Override
	public short getType() {
		return 1124;
	}

	public NamedFileItem() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		// FileItem2's field block comes first and this class's block second. writeBody must
		// write them in the same order.
		int version = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; ++i) {
			int length = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			switch(fieldId) {
			case 3373707:
				name = Codec2.readString(buffer);
				break;
			default:
				addChunk(buffer, length, fieldId, version);
				break;
			}
			skipChunkRemainder(buffer, start, length, fieldId);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte fieldCount = 0;
		int countPosition = writePlaceholder(buffer);
		if(name != null) {
			++fieldCount;
			int start = writeHeaderPlaceholder(buffer, 3373707);
			Codec2.writeString(name, buffer);
			patchLength(buffer, start);
		}
		writeLevels(buffer, fieldCount, countPosition, version);
		return version + 1;
	}

}
