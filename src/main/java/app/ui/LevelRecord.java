/*
 * Reads and writes a FlaggedRecord body that adds keyed entries for two bytes and four ints. Both
 * readBody and writeBody first run the superclass body, then handle a count byte followed by one
 * length-prefixed, keyed chunk per entry. Both return the superclass result plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Record of type 2955 with six keyed entries. Reading accepts them in any order and passes unknown
 * keys on to addChunk.
 */
public class LevelRecord
extends FlaggedRecord 

{
	private byte minLevel, maxLevel;
	private int mode;
	private int flags;
	private int offset, count;
	
	public LevelRecord() {
		super();
	}
	
	@Override
	public short getType() {
		return 2955;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int address = super.readBody(buf);
		{
			byte size = buf.get();
			for (int i = 0; i < size; i++) {
				int type = Codec2.readChunkLength(buf);
				int level = buf.getInt();
				// The position just after the key is kept so skipChunkRemainder can move past
				// whatever the matched case left unread in this chunk.
				int bookmark = buf.position();
				switch (level){
				case -371836260:
					offset = Codec2.readInt(buf);
		 			break;
				case -1405813184:
					flags = Codec2.readInt(buf);
		 			break;			
				case 94851343:
					count = Codec2.readInt(buf);
		 			break;			
				case -1443801150:
					mode = Codec2.readInt(buf);
		 			break;			
				case -1825908451:
					minLevel = Codec2.readByte(buf);
		 			break;			
				case -1928370289:
					maxLevel = Codec2.readByte(buf);
		 			break;			
				default:
					addChunk(buf,type,level,address);
				break;
				}
				skipChunkRemainder(buf,bookmark,type,level);
			}
		}
		return address+1;
	}
	
	@Override
	public int writeBody(ByteBuffer buf) {
		// The locals offset and count shadow the fields, so the field values are written through
		// this.offset and this.count.
		int offset = super.writeBody(buf);
		int count = 0;
		// writePlaceholder reserves the entry count slot; writeLevels later fills it with count,
		// which reaches six here.
		int start = writePlaceholder(buf);
		int bookmark = beginWriteEntry(buf,-371836260);
		Codec2.writeInt(this.offset,buf);
		endWriteEntry(buf, bookmark);
		count++;
		bookmark = beginWriteEntry(buf,-1405813184);
		Codec2.writeInt(flags,buf);
		endWriteEntry(buf, bookmark);
		count++;
		bookmark = beginWriteEntry(buf,94851343);
		Codec2.writeInt(this.count,buf);
		endWriteEntry(buf, bookmark);
		count++;
		bookmark = beginWriteEntry(buf,-1443801150);
		Codec2.writeInt(mode,buf);
		endWriteEntry(buf, bookmark);
		count++;
		bookmark = beginWriteEntry(buf,-1825908451);
		Codec2.writeByte(minLevel,buf);
		endWriteEntry(buf, bookmark);
		count++;
		bookmark = beginWriteEntry(buf,-1928370289);
		Codec2.writeByte(maxLevel,buf);
		endWriteEntry(buf, bookmark);
		count++;
		writeLevels(buf, (byte) count, start,offset);
		return offset+1;
	}
}
