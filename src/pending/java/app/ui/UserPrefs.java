package app.ui;

import java.nio.ByteBuffer;

/**
 * Stored user preferences (record type 1703). It remembers the description of the last startup
 * problem the user was shown (StartupPrompt), so the same problem is not reported again at every
 * start (StartupCheck).
 */
public class UserPrefs extends TypedRecord2 {

	private static final int LAST_DESCRIPTION = 462700422;

	private String lastDescription;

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
		if (lastDescription != null) {
			int bookmark = writeHeaderPlaceholder(out, LAST_DESCRIPTION);
			Codec2.writeString(lastDescription, out);
			patchLength(out, bookmark);
			count++;
		}
		writeLevels(out, count, countPos, version);
		return version + 1;
	}
}
