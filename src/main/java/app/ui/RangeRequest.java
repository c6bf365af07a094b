/*
 * Record carrying two long ids as tagged fields. readBody fills them by id in any order and passes
 * other ids to addChunk, and writeBody always writes both.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RangeRequest extends FlaggedRecord {

	private long firstId;
	private long secondId;

	@Override
	public short getType() {
		return 2919;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int recordSize = super.readBody(buffer);

		byte generalCount = buffer.get();
		for (int i = 0; i < generalCount; ++i) {
			int valueSize = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();

			int startPosition = buffer.position();
			switch (fieldId) {
			case -600094381:
				firstId = Codec2.readLong(buffer);
				break;
			case -600094380:
				secondId = Codec2.readLong(buffer);
				break;
			default:
				addChunk(buffer, valueSize, fieldId, recordSize);
			}

			skipToFieldEnd(buffer, startPosition, valueSize, fieldId);
		}

		return recordSize + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int recordType = super.writeBody(buffer);

		// Starts at one for the first id, which is written unconditionally, and reaches two after
		// the second.
		byte fieldCount = 0 + 1;
		// The count slot is reserved ahead of the fields and filled in by writeLevels once the
		// total is known.
		int baseOffset = writePlaceholder(buffer);
		int typeOffset;

		typeOffset = writeHeaderPlaceholder(buffer, -600094381);
		Codec2.writeLong(firstId, buffer);
		patchLength(buffer, typeOffset);

		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, -600094380);
		Codec2.writeLong(secondId, buffer);
		patchLength(buffer, typeOffset);

		// The count passed here is always two, since neither field is optional.
		writeLevels(buffer, fieldCount, baseOffset, recordType);

		return recordType + 1;
	}
}
