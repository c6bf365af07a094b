package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 4122. A stamp and two optional int arrays, stored as size- and id-prefixed fields.
 */
public class IntArrayMessage extends TypedRecord2 {
	private long stamp;
	private int[] items;
	private int[] extras;
	
	@Override
	public short getType() {
		return 4122;
	}
	
	@Override
	public int readBody(ByteBuffer buffer) {
		int length = super.readBody(buffer);
		
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int readLength = Codec2.readChunkLength(buffer);
			int domain = buffer.getInt();
			
			int lastPos = buffer.position();
			switch(domain) {
			case 111578632:
				// size is declared here and reused by the later case through switch scope.
				int size = checkedLength(Codec2.readCount(buffer), buffer);
				
				items = new int[size];
				for (int j = 0; j < size; j++) {
					int part = Codec2.readInt(buffer);
					items[j] = part;
				}
				break;
				
			case -96015989:
				stamp = Codec2.readLong(buffer);
				break;
				
			case -1335444549:
				// A length larger than the remaining bytes throws before allocating. For example,
				// 12 bytes left allows at most 12 elements.
				size = checkedLength(Codec2.readCount(buffer), buffer);
				
				extras = new int[size];
				for (int j = 0; j < size; j++) {
					int part = Codec2.readInt(buffer);
					extras[j] = part;
				}
				break;
				
			default:
				addChunk(buffer, readLength, domain, length);
				break;
			}
			
			skipChunkRemainder(buffer, lastPos, readLength, domain);
		}
		
		return length + 1;
	}
	
	private static int checkedLength(int size, ByteBuffer buffer) {
		// every element occupies at least one byte of the remaining input
		if (size < 0 || size > buffer.remaining())
			throw new StoreException2("Invalid array length " + size);
		return size;
	}
	
	@Override
	public int writeBody(ByteBuffer buffer) {
		int length = super.writeBody(buffer);
		
		byte fieldCount = 0;
		
		int beginPos = writePlaceholder(buffer);
		
		
		fieldCount++;

		int lastPos = writeHeaderPlaceholder(buffer, -96015989);
		Codec2.writeLong(stamp, buffer);
		patchLength(buffer, lastPos);
		
		// A null array is omitted, so after reading it stays null instead of becoming empty.
		if (extras != null) {
			fieldCount++;
			
			lastPos = writeHeaderPlaceholder(buffer, -1335444549);
			Codec2.writeCount(extras.length, buffer);
			for (int part : extras)
				Codec2.writeInt(part, buffer);
			patchLength(buffer, lastPos);
		}
		
		if (items != null) {
			fieldCount++;

			lastPos = writeHeaderPlaceholder(buffer, 111578632);
			Codec2.writeCount(items.length, buffer);
			for (int part : items)
				Codec2.writeInt(part, buffer);
			patchLength(buffer, lastPos);
		}
		
		writeLevels(buffer, fieldCount, beginPos, length);
		
		return length + 1;
	}
}
