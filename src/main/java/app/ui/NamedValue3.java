/*
 * Record holding a key, a value and an int number as tagged fields, using the shared read loop
 * that fills known fields by id and passes any other id to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedValue3 extends FlaggedRecord {

	private String key;
	private String value;
	int number;

	@Override
	public short getType() {
		return 2912;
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
			case 31228997:
				key = Codec2.readString(buffer);
				break;
			case 624436518:
				value = Codec2.readString(buffer);
				break;
			case -1034364087:
				number = Codec2.readInt(buffer);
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

		// Both strings are optional, so the count starts at zero and ends between one and three: a
		// null key and value give one, and both set give three.
		byte fieldCount = 0;
		int baseOffset = writePlaceholder(buffer);
		int typeOffset;

		if (key != null) {
			fieldCount++;
			typeOffset = writeHeaderPlaceholder(buffer, 31228997);
			Codec2.writeString(key, buffer);
			patchLength(buffer, typeOffset);
		}

		if (value != null) {
			fieldCount++;
			typeOffset = writeHeaderPlaceholder(buffer, 624436518);
			Codec2.writeString(value, buffer);
			patchLength(buffer, typeOffset);
		}

		// The number is always written, even when it is zero.
		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, -1034364087);
		Codec2.writeInt(number, buffer);
		patchLength(buffer, typeOffset);

		writeLevels(buffer, fieldCount, baseOffset, recordType);

		return recordType + 1;
	}
}
