/*
 * Reports the client environment (OS name, Java version and vendor, application name and version)
 * together with an account id and two flags, as the body of a FlaggedRecord of type 2950. The
 * no-argument constructor leaves the fields for readBody to fill, and the three-argument one
 * gathers the values for sending. Reading matches chunks by id, so the write order need not match
 * the order of the read switch.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SystemInfoMessage extends FlaggedRecord {

	private String osName;

	private String javaVersion;

	private String javaVendor;

	private int appVersion;

	private String appName;

	private long accountId;

	private boolean sendInfo;

	private boolean error;

	/**
	 * Fields keep their Java defaults until readBody sets them, and any chunk missing from the
	 * input leaves its field at that default.
	 */
	public SystemInfoMessage() {
	}

	public SystemInfoMessage(long accountId, boolean sendInfo, boolean error) {
		// Only this sending path passes true to the superclass; the no-argument path uses the
		// superclass default.
		super(true);
		osName = System.getProperty("os.name");
		javaVersion = System.getProperty("java.version");
		javaVendor = System.getProperty("java.vendor");

		// Without an application set, the name falls back to fixed text and the version to -1, so
		// both are still written.
		if (AppContext.isApplicationSet()) {
			appName = AppContext.getApplication().getInfo().getCompilationName();
			appVersion = AppContext.getApplication().getInfo().getVersion();
		} else {
			appName = "no application";
			appVersion = -1;
		}
		this.accountId = accountId;
		this.sendInfo = sendInfo;
		this.error = error;
	}

	@Override
	public short getType() {
		return 2950;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int firstVal = super.readBody(buf);
		for (int count = buf.get(); count > 0; --count) {
			int type, id;
			int nextOffset;
			type = Codec2.readChunkLength(buf);
			id = buf.getInt();
			nextOffset = buf.position();
			switch (id) {
			case 96784904:
				error = Codec2.readBoolean(buf);
				break;
			case 3599307:
				accountId = Codec2.readLong(buf);
				break;
			case 1653653590:
				javaVersion = Codec2.readString(buf);
				break;
			case 3556:
				osName = Codec2.readString(buf);
				break;
			case -639526390:
				javaVendor = Codec2.readString(buf);
				break;
			case -905948451:
				sendInfo = Codec2.readBoolean(buf);
				break;
			case 94094958:
				appVersion = Codec2.readInt(buf);
				break;
			case -2076770877:
				appName = Codec2.readString(buf);
				break;
			default:
				addChunk(buf, type, id, firstVal);
			}
			skipChunkRemainder(buf, nextOffset, type, id);
		}
		return firstVal + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int firstOffset = super.writeBody(out);
		int pos = 0;
		byte varIndex = 0;
		int tmp;
		pos = writePlaceholder(out);
		// Four chunks (appVersion, error, sendInfo, accountId) are written every time, and each of
		// the four strings only when non-null. varIndex therefore ends between 4 and 8, for
		// example 7 when osName alone is null.
		++varIndex;
		tmp = writeHeaderPlaceholder(out, 94094958);
		Codec2.writeInt(appVersion, out);
		patchLength(out, tmp);
		if (appName != null) {
			++varIndex;
			tmp = writeHeaderPlaceholder(out, -2076770877);
			Codec2.writeString(appName, out);
			patchLength(out, tmp);
		}
		++varIndex;
		tmp = writeHeaderPlaceholder(out, 96784904);
		Codec2.writeBoolean(error, out);
		patchLength(out, tmp);
		if (javaVendor != null) {
			++varIndex;
			tmp = writeHeaderPlaceholder(out, -639526390);
			Codec2.writeString(javaVendor, out);
			patchLength(out, tmp);
		}
		if (javaVersion != null) {
			++varIndex;
			tmp = writeHeaderPlaceholder(out, 1653653590);
			Codec2.writeString(javaVersion, out);
			patchLength(out, tmp);
		}
		if (osName != null) {
			++varIndex;
			tmp = writeHeaderPlaceholder(out, 3556);
			Codec2.writeString(osName, out);
			patchLength(out, tmp);
		}
		++varIndex;
		tmp = writeHeaderPlaceholder(out, -905948451);
		Codec2.writeBoolean(sendInfo, out);
		patchLength(out, tmp);
		++varIndex;
		tmp = writeHeaderPlaceholder(out, 3599307);
		Codec2.writeLong(accountId, out);
		patchLength(out, tmp);
		writeLevels(out, varIndex, pos, firstOffset);
		return firstOffset + 1;
	}

}
