/*
 * Record carrying a minimum and a maximum long as tagged fields. They are read by id in any order,
 * with unknown ids passed to addChunk, and both are written on every call.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RangeResponse extends FlaggedRecord {

	private long minValue;
	private long maxValue;

	@Override
	public short getType() {
		return 2921;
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
			case 506342240:
				minValue = Codec2.readLong(buffer);
				break;
			case -147152236:
				maxValue = Codec2.readLong(buffer);
				break;
			default:
				addChunk(buffer, valueSize, fieldId, recordSize);
			}

			skipToFieldEnd(buffer, startPosition, valueSize, fieldId);
		}

		// Adds one to the value from super.readBody, matching the increment writeBody applies.
		return recordSize + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int recordType = super.writeBody(buffer);

		// Both fields are written unconditionally, so the count starts at one and finishes at two.
		byte fieldCount = 0 + 1;
		int baseOffset = writePlaceholder(buffer);
		int typeOffset;

		typeOffset = writeHeaderPlaceholder(buffer, 506342240);
		Codec2.writeLong(minValue, buffer);
		patchLength(buffer, typeOffset);

		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, -147152236);
		Codec2.writeLong(maxValue, buffer);
		patchLength(buffer, typeOffset);

		writeLevels(buffer, fieldCount, baseOffset, recordType);

		return recordType + 1;
	}
}
