package app.ui;

import java.nio.ByteBuffer;

/**
 * Running totals of bytes sent and received, with a sample count, for one peer, direction and
 * mode.
 */
public class TradeAccumulator extends FlaggedRecord {
	private int peerId;
	private byte direction;
	private byte mode;

	private int bytesSent;
	private int bytesReceived;
	private int count;

	public TradeAccumulator(int peerId, byte direction, byte mode, int bytesSent, int bytesReceived) {
		super(true);
		this.peerId = peerId;
		this.direction = direction;
		this.mode = mode;
		this.bytesSent = bytesSent;
		this.bytesReceived = bytesReceived;
		// The values passed to the constructor count as the first sample.
		count = 1;
	}

	public void addSample(int aBytesSent, int aBytesReceived) {
		// Totals are int and wrap to negative once they pass Integer.MAX_VALUE.
		bytesSent += aBytesSent;
		bytesReceived += aBytesReceived;
		count++;
	}

	public int getBytesSent() {
		return bytesSent;
	}

	public int getBytesReceived() {
		return bytesReceived;
	}
	
	public int getCount() {
		return count;
	}

	@Override
	public short getType() {
		return 2959;
	}

	/**
	 * Leaves every field at its default until readBody fills it.
	 */
	public TradeAccumulator() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		
		// each field is identified by a fixed id; unknown ids are handed to the base class
		int numEntries = buffer.get();
		// The entry count is one signed byte, so at most 127 entries; a negative count reads
		// nothing.
		for (int i = 0; i < numEntries; i++) {
			int type = Codec2.readChunkLength(buffer);
			int id = buffer.getInt();
			// Position just after the id, handed to skipChunkRemainder for known and unknown fields
			// alike.
			int lengthHead = buffer.position();
			
			// These ids must match the ones writeBody writes; fields are matched by id, so their
			// order in the stream does not matter.
			switch (id) {
			case -371836260:
				bytesReceived =  Codec2.readInt(buffer);
				break;
				
			case -1405813184:
				bytesSent =  Codec2.readInt(buffer);
				break;
				
			case 94851343:
				count =  Codec2.readInt(buffer);
				break;
				
			case -1443801150:
				peerId =  Codec2.readInt(buffer);
				break;
				
			case -873093151:
				mode =  Codec2.readByte(buffer);
				break;

			case -1825908451:
				direction =  Codec2.readByte(buffer);
				break;
				
			default:
				addChunk(buffer, type, id, version);
				break;
			}
			
			skipChunkRemainder(buffer, lengthHead, type, id);
		}

		// Adds one for this class's level, the same as writeBody.
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		int numEntries = 0;
		
		// The count is reserved first and filled in by writeLevels once all fields are written.
		int listLength = writePlaceholder(buffer);
		int lengthHead;
		
		// Each field: placeholder with its id, value, length patch, then numEntries++; adding a
		// field without the increment leaves the written count short.
		lengthHead = writeHeaderPlaceholder(buffer, -371836260);
		Codec2.writeInt(bytesReceived, buffer);
		patchLength(buffer, lengthHead);
		numEntries++;
		
		lengthHead = writeHeaderPlaceholder(buffer, -1405813184);
		Codec2.writeInt(bytesSent, buffer);
		patchLength(buffer, lengthHead);
		numEntries++;
		
		lengthHead = writeHeaderPlaceholder(buffer, 94851343);
		Codec2.writeInt(count, buffer);
		patchLength(buffer, lengthHead);
		numEntries++;
		
		lengthHead = writeHeaderPlaceholder(buffer, -1443801150);
		Codec2.writeInt(peerId, buffer);
		patchLength(buffer, lengthHead);
		numEntries++;
		
		lengthHead = writeHeaderPlaceholder(buffer, -873093151);
		Codec2.writeByte(mode, buffer);
		patchLength(buffer, lengthHead);
		numEntries++;

		lengthHead = writeHeaderPlaceholder(buffer, -1825908451);
		Codec2.writeByte(direction, buffer);
		patchLength(buffer, lengthHead);
		numEntries++;
		
		writeLevels(buffer, (byte) numEntries, listLength, version);
		return version + 1;
	}
}
