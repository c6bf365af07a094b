/*
 * Record holding a count and a timestamp, read and written as two tagged fields with the same
 * loop-and-switch layout as the other FlaggedRecord subclasses; unknown field ids are passed to
 * addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CountTimestamp extends FlaggedRecord {

	private int count;
	private long timestamp;

	@Override
	public short getType() {
		return 2909;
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
			// Reading dispatches on the id, so fields may arrive in any order; the timestamp id
			// here is the same one KeyTimestamp uses.
			case -1914828429:
				count = Codec2.readInt(buffer);
				break;
			case 1330420718:
				timestamp = Codec2.readLong(buffer);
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

		// Both fields are always written, so the count ends at two.
		byte fieldCount = 0 + 1;
		int baseOffset = writePlaceholder(buffer);
		int typeOffset;

		typeOffset = writeHeaderPlaceholder(buffer, -1914828429);
		Codec2.writeInt(count, buffer);
		patchLength(buffer, typeOffset);

		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, 1330420718);
		Codec2.writeLong(timestamp, buffer);
		patchLength(buffer, typeOffset);

		writeLevels(buffer, fieldCount, baseOffset, recordType);

		return recordType + 1;
	}
}
