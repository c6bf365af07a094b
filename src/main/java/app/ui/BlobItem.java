package app.ui;

import java.nio.ByteBuffer;

/**
 * An in-memory object
 */
public class BlobItem extends ByteArraySource2 {

	private String name;
	private long modified;

	public BlobItem(String name, long lastModified, byte[] data) {
		super(data);
		this.name = name;
		modified = lastModified;
	}

	public BlobItem(String name, byte[] data) {
		// Stamps the current synced time as the modification time.
		this(name, Clock2.getSyncedTime(), data);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long lastModified() {
		return modified;
	}

	@Override
	public short getType() {
		return 1122;
	}

	public BlobItem() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		// The field count is one signed byte. Each field is a length, an int id and a body, and
		// skipChunkRemainder runs for every field, known or not, with its start and declared length.
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; ++i) {
			int length = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			switch(fieldId) {
			case 1225963984:
				modified = Codec2.readLong(buffer);
				break;
			case 3373707:
				name = Codec2.readString(buffer);
				break;
			default:
				addChunk(buffer, length, fieldId, version);
				break;
			}
			skipChunkRemainder(buffer, start, length, fieldId);
		}
		// Each class level adds one to its superclass's version. Reading and writing must return
		// the same value.
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		int count = 0;
		int countPosition = writePlaceholder(buffer);
		// The count starts at 1 because the modified field is always written. The name is written
		// only when it is non-null.
		byte fieldCount = (byte) (count + 1);
		int start = writeHeaderPlaceholder(buffer, 1225963984);
		Codec2.writeLong(modified, buffer);
		patchLength(buffer, start);
		if(name != null) {
			++fieldCount;
			start = writeHeaderPlaceholder(buffer, 3373707);
			Codec2.writeString(name, buffer);
			patchLength(buffer, start);
		}
		writeLevels(buffer, fieldCount, countPosition, version);
		return version + 1;
	}

}
