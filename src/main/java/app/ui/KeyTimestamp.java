/*
 * Record holding a string value and a timestamp as tagged fields. readBody accepts them in any
 * order and hands unknown ids to addChunk. writeBody writes the value only when it is non-null,
 * then always writes the timestamp.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyTimestamp extends FlaggedRecord {

	private String value;
	private long timestamp;

	@Override
	public short getType() {
		return 2910;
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
			// These ids match the one NamedValue3 uses for its value and the one CountTimestamp
			// uses for its timestamp.
			case 624436518:
				value = Codec2.readString(buffer);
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

		// Starts at zero because the first field is optional; with a null value the count ends at
		// one, otherwise at two.
		byte fieldCount = 0;
		int baseOffset = writePlaceholder(buffer);
		int typeOffset;

		if (value != null) {
			fieldCount++;
			typeOffset = writeHeaderPlaceholder(buffer, 624436518);
			Codec2.writeString(value, buffer);
			patchLength(buffer, typeOffset);
		}

		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, 1330420718);
		Codec2.writeLong(timestamp, buffer);
		patchLength(buffer, typeOffset);

		writeLevels(buffer, fieldCount, baseOffset, recordType);

		return recordType + 1;
	}
}
