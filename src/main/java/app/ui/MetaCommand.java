package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 1007 (see PacketFactory5). No field of it is read by this client: every chunk is kept as it
 * came and written back unchanged.
 */
public class MetaCommand extends TypedRecord2 {

	@Override
	public short getType() {
		return 1007;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			addChunk(buf, len, code, level);
			skipChunkRemainder(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = writePlaceholder(buf);
		writeLevels(buf, (byte) 0, countPos, level);
		return level + 1;
	}
}
