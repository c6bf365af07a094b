/*
 * Record carrying a connection's id, name, enabled and verbose flags and the operating system name
 * as tagged fields. readBody reads a one-byte field count, then for each field a chunk length and
 * an int id; recognised ids fill the matching field, and any other id is handed to addChunk.
 * writeBody emits each field after a header placeholder, calls patchLength with that header's
 * offset, and finally passes the count and the reserved offset to writeLevels.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ConnectionSettings extends FlaggedRecord {


	private long id;
	private String name;
	private boolean enabled;
	private String osName;
	private boolean verbose;

	public ConnectionSettings(long id, String name, boolean enabled,
			boolean verbose) {
		super(true, false);
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.verbose = verbose;
		// The full constructor records the running JVM's os.name; the no-argument constructor
		// leaves osName null until readBody sets it.
		this.osName = System.getProperty("os.name"); //$NON-NLS-1$
	}

	@Override
	public short getType() {
		return 2954;
	}

	public ConnectionSettings() {
		super();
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
			case 3599307:
				id = Codec2.readLong(buffer);
				break;
			case -571960682:
				name = Codec2.readString(buffer);
				break;
			case -1609594047:
				enabled = Codec2.readBoolean(buffer);
				break;
			case -887328209:
				osName = Codec2.readString(buffer);
				break;
			case 1525164849:
				verbose = Codec2.readBoolean(buffer);
				break;
			default:
				addChunk(buffer, valueSize, fieldId, recordSize);
			}

			// Called for every field, known or not, with the field's start position and declared
			// size.
			skipToFieldEnd(buffer, startPosition, valueSize, fieldId);
		}

		// Adds one to the value from super.readBody, mirroring the increment in writeBody.
		return recordSize + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int recordType = super.writeBody(buffer);

		// Starts at one to count the enabled field, which is always written before the first
		// increment; name and osName are left out, and not counted, when null.
		byte fieldCount = 0 + 1;
		int baseOffset = writePlaceholder(buffer);
		int typeOffset;

		typeOffset = writeHeaderPlaceholder(buffer, -1609594047);
		Codec2.writeBoolean(enabled, buffer);
		patchLength(buffer, typeOffset);

		if (name != null) {
			fieldCount++;
			typeOffset = writeHeaderPlaceholder(buffer, -571960682);
			Codec2.writeString(name, buffer);
			patchLength(buffer, typeOffset);
		}

		if (osName != null) {
			fieldCount++;
			typeOffset = writeHeaderPlaceholder(buffer, -887328209);
			Codec2.writeString(osName, buffer);
			patchLength(buffer, typeOffset);
		}

		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, 3599307);
		Codec2.writeLong(id, buffer);
		patchLength(buffer, typeOffset);

		fieldCount++;
		typeOffset = writeHeaderPlaceholder(buffer, 1525164849);
		Codec2.writeBoolean(verbose, buffer);
		patchLength(buffer, typeOffset);

		writeLevels(buffer, fieldCount, baseOffset, recordType);

		return recordType + 1;
	}
}
