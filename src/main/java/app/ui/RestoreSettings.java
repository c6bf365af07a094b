package app.ui;

import java.nio.ByteBuffer;

/**
 * Restore settings of the installation (record type 2516, kept by the state store): one flag,
 * which AppLauncher turns on at start when Flags.restoreMode is set.
 */
public class RestoreSettings extends TypedRecord2 {

	private static final int ENABLED = -1609594047;

	private boolean enabled = false;

	@Override
	public short getType() {
		return 2516;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == ENABLED) {
				enabled = Codec2.readBoolean(data);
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
		int bookmark = writeHeaderPlaceholder(out, ENABLED);
		Codec2.writeBoolean(enabled, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
