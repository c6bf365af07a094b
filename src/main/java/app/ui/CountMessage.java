/*
 * Carries one int count as the body of a FlaggedRecord of type 2953, written and read as a single
 * id-tagged chunk after the superclass's data.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CountMessage extends FlaggedRecord {

	private int count;

	@Override
	public short getType() {
		return 2953;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int firstVal = super.readBody(buf);
		for (int count = buf.get(); count > 0; --count) {
			int type, id;
			int nextOffset;
			type = Codec2.readChunkLength(buf);
			id = buf.getInt();
			nextOffset = buf.position();
			switch (id) {
			case 2000710098:
				// The this. prefix is required here because the loop counter, also named count,
				// shadows the field.
				this.count = Codec2.readInt(buf);
				break;
			default:
				addChunk(buf, type, id, firstVal);
			}
			skipChunkRemainder(buf, nextOffset, type, id);
		}
		return firstVal + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int firstOffset = super.writeBody(out);
		int pos = 0;
		byte varIndex = 0;
		int fieldStart;
		pos = writePlaceholder(out);
		++varIndex;
		fieldStart = writeHeaderPlaceholder(out, 2000710098);
		Codec2.writeInt(count, out);
		patchLength(out, fieldStart);
		// The count chunk is written every time, so varIndex is always 1 here.
		writeLevels(out, varIndex, pos, firstOffset);
		return firstOffset + 1;
	}

}
