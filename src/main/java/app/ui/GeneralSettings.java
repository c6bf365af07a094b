package app.ui;

import java.nio.ByteBuffer;

/**
 * General settings of the installation (record type 2515, kept by the state store): whether the
 * setup guidance is still shown (ItemListView); it is turned off once the user has joined a group.
 */
public class GeneralSettings extends TypedRecord2 {

	private static final int SETUP_ENABLED = 492933636;

	private boolean setupEnabled = true;

	@Override
	public short getType() {
		return 2515;
	}

	public boolean isSetupEnabled() {
		return setupEnabled;
	}

	public void setSetupEnabled(boolean setupEnabled) {
		this.setupEnabled = setupEnabled;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == SETUP_ENABLED) {
				setupEnabled = Codec2.readBoolean(data);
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
		int bookmark = writeHeaderPlaceholder(out, SETUP_ENABLED);
		Codec2.writeBoolean(setupEnabled, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
