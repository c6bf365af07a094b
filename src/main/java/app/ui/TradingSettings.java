package app.ui;

import java.nio.ByteBuffer;

/**
 * The storage trading settings of the installation (record type 2513, kept by the state store):
 * the amount of local space traded, in bytes, and the config key of the user the traded space
 * earns storage for (null until trading is started).
 */
public class TradingSettings extends TypedRecord2 {

	private static final int LIMIT = 102976443;
	private static final int OWNER_KEY = 1663128236;

	private long limit;
	private ElementKey ownerKey;

	@Override
	public short getType() {
		return 2513;
	}

	/** The traded space in bytes. */
	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) throws ChainedIOException {
		this.limit = limit;
	}

	public ElementKey getOwnerKey() {
		return ownerKey;
	}

	public void setOwnerKey(ElementKey ownerKey) throws InterruptedException, ChainedIOException {
		this.ownerKey = ownerKey;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			switch (code) {
			case LIMIT:
				limit = Codec2.readLong(data);
				break;
			case OWNER_KEY:
				ownerKey = ElementKey.read(data);
				break;
			default:
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int getVersion2(ByteBuffer out) {
		int version = super.getVersion2(out);
		byte count = 0;
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, LIMIT);
		Codec2.writeLong(limit, out);
		patchLength(out, bookmark);
		count++;
		if (ownerKey != null) {
			bookmark = writeHeaderPlaceholder(out, OWNER_KEY);
			ownerKey.toBytes(out);
			patchLength(out, bookmark);
			count++;
		}
		writeLevels(out, count, countPos, version);
		return version + 1;
	}
}
