package app.ui;

import java.nio.ByteBuffer;

/**
 * Account settings of the installation (record type 2511). It remembers the file system
 * component the user declined to install (ComponentInstaller.getDetails), so the installer is not
 * offered again for the same component (DirectAccessManager.checkUpdate).
 */
public class AccountSettings extends TypedRecord2 {

	private static final int DECLINED_COMPONENT = -78572433;

	private String declinedComponent;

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
		if (declinedComponent != null) {
			int bookmark = writeHeaderPlaceholder(out, DECLINED_COMPONENT);
			Codec2.writeString(declinedComponent, out);
			patchLength(out, bookmark);
			count++;
		}
		writeLevels(out, count, countPos, version);
		return version + 1;
	}
}
