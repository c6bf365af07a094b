package app.ui;

import java.nio.ByteBuffer;

/**
 * Cache settings of the installation (record type 2517, kept by the state store): the size the
 * local caches may grow to, in bytes (setCacheSize command, FragmentCache.getMaxSize, the largest
 * file a backup or sync takes, the block cache's capacity in UserPrefs).
 */
public class CacheSettings extends TypedRecord2 {

	private static final int CACHE_SIZE = -553618781;

	private long cacheSize = defaultSize();

	/**
	 * The size the cache has until the user sets one: as the object cache's default quota
	 * (QuotaConfig), 5 GiB, 1 GiB on low storage, 100 GiB for a service host of a default kind.
	 */
	static long defaultSize() {
		if (ServiceHost.defaultKind != null) {
			return 100 * 1024L * 1024L * 1024L;
		}
		return (Flags.lowStorage ? 1 : 5) * 1024L * 1024L * 1024L;
	}

	@Override
	public short getType() {
		return 2517;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == CACHE_SIZE) {
				cacheSize = Codec2.readLong(data);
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
		int bookmark = writeHeaderPlaceholder(out, CACHE_SIZE);
		Codec2.writeLong(cacheSize, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
