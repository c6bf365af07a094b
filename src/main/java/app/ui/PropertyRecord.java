/*
 * Reads and writes a FlaggedRecord body of keyed entries for a label string and two ints, using
 * the same keys for mode and flags as LevelRecord. When writing, each entry is framed by
 * beginWriteEntry and endWriteEntry and then counted, and the count goes to writeLevels along with
 * the placeholder position.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PropertyRecord
extends FlaggedRecord

{
	private String label;
	private int mode;
	private int flags;
	
	
	public PropertyRecord() {
		super();
	}
	
	@Override
	public short getType() {
		return 2951;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		// Entries are matched by key, so their order in the stream does not matter. Unknown keys
		// go to readUnknownEntry, and skipChunkRemainder gets the position taken right after each key.
		int offset = super.readBody(buf);
		{
			byte size = buf.get();
			for (int i = 0; i < size; i++) {
				int type = Codec2.readChunkLength(buf);
				int entryName = buf.getInt();
				int bookmark = buf.position();
				switch (entryName){
				case -1357712437:
					label = Codec2.readString(buf);
		 			break;
				case -1443801150:
					mode = Codec2.readInt(buf);
		 			break;			
				case -1405813184:
					flags = Codec2.readInt(buf);
		 			break;			
				default:
					addChunk(buf,type,entryName,offset);
				break;
				}
				skipChunkRemainder(buf,bookmark,type,entryName);
			}
		}
		return offset+1;
	}
	
	@Override
	public int writeBody(ByteBuffer buf) {
		int offset = super.writeBody(buf);
		int count = 0;
		int start = writePlaceholder(buf);
		int bookmark = beginWriteEntry(buf,-1405813184);
		Codec2.writeInt(flags,buf);
		endWriteEntry(buf, bookmark);
		count++;
		// A null label is left out, so the body then holds two entries instead of three. On
		// reading, a missing label key leaves the field as it was.
		if (label != null) {
			bookmark = beginWriteEntry(buf,-1357712437);
			Codec2.writeString(label, buf);
			endWriteEntry(buf, bookmark);
			count++;
		}
		bookmark = beginWriteEntry(buf,-1443801150);
		Codec2.writeInt(mode,buf);
		endWriteEntry(buf, bookmark);
		count++;
		writeLevels(buf, (byte) count, start,offset);
		return offset+1;
	}
}
