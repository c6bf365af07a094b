package app.ui;

import java.nio.ByteBuffer;

/**
 * A setting of the server configuration (record type 2508). The program reads none of its fields; readBody keeps every stored field as
 * a chunk, and writeBody writes them back unchanged, so a stored record survives a save.
 */
public class ServerSetting extends TypedRecord2 {

	public ServerSetting() {
	}

	@Override
	public short getType() {
		return 2508;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			addChunk(data, size, code, version);
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		int countPos = writePlaceholder(out);
		writeLevels(out, (byte) 0, countPos, version);
		return version + 1;
	}
}
