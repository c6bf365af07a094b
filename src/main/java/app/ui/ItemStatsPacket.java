package app.ui;

import java.nio.ByteBuffer;

/**
 * Record type 2948 (see PacketFactoryRegistry). No field of it is read by this client: every chunk is kept as it
 * came and written back unchanged.
 */
public class ItemStatsPacket extends FlaggedRecord {

	@Override
	public short getType() {
		return 2948;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			skipUnknownParam(buf, len, code, level);
			endParamRead(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = reserveParamCount(buf);
		writeParamCount(buf, (byte) 0, countPos, level);
		return level + 1;
	}
}
