package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * The file and view options a user keeps with a project (Project.getDialogSettings), stored as
 * tagged chunks like the other settings records: each field under the hash code of its name, so
 * readBody accepts them in any order and keeps unknown ones. The mode flag is only written once it
 * has been set.
 */
public class FileFilterSettings extends TypedRecord2 {

	private byte mode;

	/** null until set; resolveMode then gives the caller's default. */
	private Boolean modeFlag;
	private boolean autoStart;
	private boolean acceptAll;
	private boolean paused;
	private boolean locked;
	private boolean hidden;
	private boolean archived;
	private boolean compressed;
	private boolean encrypted;
	private boolean dirty;
	private boolean readOnly;
	private boolean followLinks;
	private boolean ready;
	private boolean cancelled;
	private boolean deleted;

	public FileFilterSettings() {
	}

	@Override
	public short getType() {
		return 1807;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * @return the mode flag, or the given default while it has never been set
	 */
	public boolean resolveMode(boolean defaultValue) {
		return modeFlag == null ? defaultValue : modeFlag.booleanValue();
	}

	public void setModeFlag(boolean value) {
		this.modeFlag = Boolean.valueOf(value);
	}

	public boolean getAutoStart() {
		return autoStart;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public boolean getAcceptAll() {
		return acceptAll;
	}

	public void setAcceptAll(boolean acceptAll) {
		this.acceptAll = acceptAll;
	}

	public boolean getPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean getArchived() {
		return archived;
	}

	public void setArchived(boolean archived) throws ChainedIOException {
		this.archived = archived;
	}

	public boolean getCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public boolean getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean getDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean getFollowLinks() {
		return followLinks;
	}

	public void setFollowLinks(boolean followLinks) {
		this.followLinks = followLinks;
	}

	public boolean getReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean getCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Whether a file may be imported: always with acceptAll; otherwise hidden files only with the
	 * hidden option and symbolic links only with followLinks.
	 */
	public boolean accepts(File file) {
		if (acceptAll) {
			return true;
		}
		if (file.isHidden() && !hidden) {
			return false;
		}
		if (!followLinks && Files.isSymbolicLink(file.toPath())) {
			return false;
		}
		return true;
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
			case 3357091:
				mode = Codec2.readByte(data);
				break;
			case -620158033:
				modeFlag = Boolean.valueOf(Codec2.readBoolean(data));
				break;
			case 1650207731:
				autoStart = Codec2.readBoolean(data);
				break;
			case -2117808263:
				acceptAll = Codec2.readBoolean(data);
				break;
			case -995321554:
				paused = Codec2.readBoolean(data);
				break;
			case -1097452790:
				locked = Codec2.readBoolean(data);
				break;
			case -1217487446:
				hidden = Codec2.readBoolean(data);
				break;
			case -1716307998:
				archived = Codec2.readBoolean(data);
				break;
			case -369449087:
				compressed = Codec2.readBoolean(data);
				break;
			case 1613773252:
				encrypted = Codec2.readBoolean(data);
				break;
			case 95593426:
				dirty = Codec2.readBoolean(data);
				break;
			case -867683742:
				readOnly = Codec2.readBoolean(data);
				break;
			case 1578748552:
				followLinks = Codec2.readBoolean(data);
				break;
			case 108386723:
				ready = Codec2.readBoolean(data);
				break;
			case 476588369:
				cancelled = Codec2.readBoolean(data);
				break;
			case 1550463001:
				deleted = Codec2.readBoolean(data);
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
		int bookmark = writeHeaderPlaceholder(out, 3357091);
		Codec2.writeByte(mode, out);
		patchLength(out, bookmark);
		count++;
		if (modeFlag != null) {
			bookmark = writeHeaderPlaceholder(out, -620158033);
			Codec2.writeBoolean(modeFlag.booleanValue(), out);
			patchLength(out, bookmark);
			count++;
		}
		bookmark = writeHeaderPlaceholder(out, 1650207731);
		Codec2.writeBoolean(autoStart, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -2117808263);
		Codec2.writeBoolean(acceptAll, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -995321554);
		Codec2.writeBoolean(paused, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -1097452790);
		Codec2.writeBoolean(locked, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -1217487446);
		Codec2.writeBoolean(hidden, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -1716307998);
		Codec2.writeBoolean(archived, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -369449087);
		Codec2.writeBoolean(compressed, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, 1613773252);
		Codec2.writeBoolean(encrypted, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, 95593426);
		Codec2.writeBoolean(dirty, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, -867683742);
		Codec2.writeBoolean(readOnly, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, 1578748552);
		Codec2.writeBoolean(followLinks, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, 108386723);
		Codec2.writeBoolean(ready, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, 476588369);
		Codec2.writeBoolean(cancelled, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, 1550463001);
		Codec2.writeBoolean(deleted, out);
		patchLength(out, bookmark);
		count++;
		writeLevels(out, count, countPos, version);
		return version + 1;
	}
}
