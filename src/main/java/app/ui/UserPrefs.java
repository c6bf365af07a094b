package app.ui;

import java.nio.ByteBuffer;

/**
 * Stored user preferences (record type 1703). It remembers the description of the last startup
 * problem the user was shown (StartupPrompt), so the same problem is not reported again at every
 * start (StartupCheck). It also keeps the size in bytes the block cache may grow to (0 turns the
 * cache off, see ServiceHost; the cache size the user sets, as CacheSettings' default until then)
 * and whether the file system integration must be restarted once the
 * installation is done (InstallerFacade).
 */
public class UserPrefs extends TypedRecord2 {

	private static final int LAST_DESCRIPTION = 462700422;
	private static final int CAPACITY = -67824454;
	private static final int RESTART_REQUIRED = 274378446;

	private String lastDescription;
	private long capacity = CacheSettings.defaultSize();
	private boolean restartRequired;

	public UserPrefs() {
	}

	@Override
	public short getType() {
		return 1703;
	}

	/** The description last shown, or null. */
	public String getLastDescription() {
		return lastDescription;
	}

	public void setLastDescription(String description) {
		this.lastDescription = description;
	}

	/** The size in bytes the block cache may grow to; 0 when it is off. */
	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public boolean isRestartRequired() {
		return restartRequired;
	}

	public void setRestartRequired(boolean restartRequired) {
		this.restartRequired = restartRequired;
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
			case LAST_DESCRIPTION:
				lastDescription = Codec2.readString(data);
				break;
			case CAPACITY:
				capacity = Codec2.readLong(data);
				break;
			case RESTART_REQUIRED:
				restartRequired = Codec2.readBoolean(data);
				break;
			default:
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		byte count = 0;
		int countPos = writePlaceholder(out);
		if (lastDescription != null) {
			int bookmark = writeHeaderPlaceholder(out, LAST_DESCRIPTION);
			Codec2.writeString(lastDescription, out);
			patchLength(out, bookmark);
			count++;
		}
		int bookmark = writeHeaderPlaceholder(out, CAPACITY);
		Codec2.writeLong(capacity, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, RESTART_REQUIRED);
		Codec2.writeBoolean(restartRequired, out);
		patchLength(out, bookmark);
		count++;
		writeLevels(out, count, countPos, version);
		return version + 1;
	}
}
