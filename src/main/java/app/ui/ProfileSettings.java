package app.ui;

import java.nio.ByteBuffer;

/**
 * The profile settings of the installation (record type 2522, kept by the state store): the
 * profile kind a new account starts with (UserInfo flags, see TypeNames; 0 is unknown).
 */
public class ProfileSettings extends TypedRecord2 {

	private static final int KIND = 3292052;

	private byte kind;

	@Override
	public short getType() {
		return 2522;
	}

	public byte getKind() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == KIND) {
				kind = Codec2.readByte(data);
			} else {
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, KIND);
		Codec2.writeByte(kind, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
