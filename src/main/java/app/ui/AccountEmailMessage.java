/*
 * Carries an account id and an email address as the body of a FlaggedRecord of type 2970. Both
 * methods call the superclass first and return its value plus one. Each field travels as a chunk
 * made of an encoded length, an int id and the value.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccountEmailMessage extends FlaggedRecord {

	private long accountId;

	private String email;

	@Override
	public short getType() {
		return 2970;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int firstVal = super.readBody(buf);
		// The field count is one signed byte. Unknown ids go to addChunk, and skipChunkRemainder runs
		// after every field.
		for (int count = buf.get(); count > 0; --count) {
			int type, id;
			int nextOffset;
			type = Codec2.readChunkLength(buf);
			id = buf.getInt();
			nextOffset = buf.position();
			switch (id) {
			case 3599307:
				accountId = Codec2.readLong(buf);
				break;
			case 96619420:
				email = Codec2.readString(buf);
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
		int tmp;
		pos = writePlaceholder(out);
		// A null email is left out, so varIndex ends as 1 or 2, and that count goes to writeLevels
		// with the placeholder position.
		if (email != null) {
			++varIndex;
			tmp = writeHeaderPlaceholder(out, 96619420);
			Codec2.writeString(email, out);
			patchLength(out, tmp);
		}
		++varIndex;
		tmp = writeHeaderPlaceholder(out, 3599307);
		Codec2.writeLong(accountId, out);
		patchLength(out, tmp);
		writeLevels(out, varIndex, pos, firstOffset);
		return firstOffset + 1;
	}

}
