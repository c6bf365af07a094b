package app.ui;

import java.nio.ByteBuffer;

/**
 * The update settings of the installation (record type 2514, kept by the state store): whether
 * updates are looked for (on unless the user turned them off, see UpdaterDialog) and whether the
 * program restarts on its own once an update is installed.
 */
public class UpdateSettings extends TypedRecord2 {

	private static final int ENABLED = -1609594047;
	private static final int RESTART_ON_UPDATE = -2067885385;

	private boolean enabled = true;
	private boolean restartOnUpdate;

	@Override
	public short getType() {
		return 2514;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getRestartOnUpdate() {
		return restartOnUpdate;
	}

	public void setRestartOnUpdate(boolean restartOnUpdate) {
		this.restartOnUpdate = restartOnUpdate;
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
			case ENABLED:
				enabled = Codec2.readBoolean(data);
				break;
			case RESTART_ON_UPDATE:
				restartOnUpdate = Codec2.readBoolean(data);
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
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, ENABLED);
		Codec2.writeBoolean(enabled, out);
		patchLength(out, bookmark);
		bookmark = writeHeaderPlaceholder(out, RESTART_ON_UPDATE);
		Codec2.writeBoolean(restartOnUpdate, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 2, countPos, version);
		return version + 1;
	}
}
