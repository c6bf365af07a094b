package app.ui;

import java.nio.ByteBuffer;

/**
 * Account settings of the installation (record type 2511). It remembers the file system
 * component the user declined to install (ComponentInstaller.getDetails), so the installer is not
 * offered again for the same component (DirectAccessManager.checkUpdate), and whether the file
 * system integration (direct access) is started at all (on unless turned off).
 */
public class AccountSettings extends TypedRecord2 {

	private static final int DECLINED_COMPONENT = -78572433;
	private static final int DIRECT_ACCESS_ENABLED = -1082242092;

	private String declinedComponent;
	private boolean directAccessEnabled = true;

	public AccountSettings() {
	}

	@Override
	public short getType() {
		return 2511;
	}

	/** The details of the declined component, or null. */
	public String getDeclinedComponent() {
		return declinedComponent;
	}

	public void setDeclinedComponent(String details) {
		this.declinedComponent = details;
	}

	public boolean isDirectAccessEnabled() {
		return directAccessEnabled;
	}

	public void setDirectAccessEnabled(boolean directAccessEnabled) {
		this.directAccessEnabled = directAccessEnabled;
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
			case DECLINED_COMPONENT:
				declinedComponent = Codec2.readString(data);
				break;
			case DIRECT_ACCESS_ENABLED:
				directAccessEnabled = Codec2.readBoolean(data);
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
		if (declinedComponent != null) {
			int bookmark = writeHeaderPlaceholder(out, DECLINED_COMPONENT);
			Codec2.writeString(declinedComponent, out);
			patchLength(out, bookmark);
			count++;
		}
		int bookmark = writeHeaderPlaceholder(out, DIRECT_ACCESS_ENABLED);
		Codec2.writeBoolean(directAccessEnabled, out);
		patchLength(out, bookmark);
		count++;
		writeLevels(out, count, countPos, version);
		return version + 1;
	}
}
