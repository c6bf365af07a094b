package app.ui;
import java.io.IOException;

import java.nio.ByteBuffer;

/**
 * The local settings of the installation (record type 2509, kept by the state store): where the
 * data folder is (basePath), a data folder chosen by the user that takes effect at the next start
 * (pendingMove, see PathProvider), the temp and backup paths, the folder path offered at startup
 * and whether LAN sharing is on. Paths are absolute; null means the default. It also keeps how
 * long a changed element counts as recently stamped (StampStore), whether the window is shown at
 * startup and whether the user cleared the local cache.
 */
public class AppSettings extends TypedRecord2 {

	private static final int BASE_PATH = -1721626986;
	private static final int PENDING_MOVE = 1113101832;
	private static final int TEMP_PATH = -1322380775;
	private static final int BACKUP_PATH = -934175481;
	private static final int LAN_SHARING = -1118529277;
	private static final int FOLDER_PATH = -828174925;
	private static final int STAMP_EXPIRY = -1642492202;
	private static final int SHOW_AT_STARTUP = 199266381;
	private static final int CLEAR_CACHE = -759238347;

	private String basePath;
	private String pendingMove;
	private String tempPath;
	private String backupPath;
	private boolean lanSharing;
	private String folderPath;
	/** In milliseconds. */
	private int stampExpiry = 30000;
	private boolean showAtStartup = true;
	private boolean clearCache;

	public AppSettings() {
	}

	/** The settings of the running installation. */
	public static AppSettings get() {
		return Settings2.get().getWriter().getSettings();
	}

	@Override
	public short getType() {
		return 2509;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getPendingMove() {
		return pendingMove;
	}

	public void setPendingMove(String pendingMove) {
		this.pendingMove = pendingMove;
	}

	/**
	 * The data folder the user chose: the one waiting for the next start, else the one in use;
	 * null when the default is used.
	 */
	public String getDataFolder() {
		return pendingMove != null ? pendingMove : basePath;
	}

	/**
	 * Chooses the data folder; the data moves there at the next start. Null chooses the default
	 * folder.
	 */
	public void setDataFolder(String folder) {
		this.pendingMove = folder != null ? folder : getDefaultDataFolder();
	}

	/** The default data folder of the installation. */
	public String getDefaultDataFolder() {
		return AppPaths.getInstance().getDataPath().getAbsolutePath();
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) throws IOException {
		this.tempPath = tempPath;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public boolean isLanSharing() {
		return lanSharing;
	}

	public void setLanSharing(boolean lanSharing) {
		this.lanSharing = lanSharing;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	/** How long, in milliseconds, a changed element counts as recently stamped. */
	public int getStampExpiry() {
		return stampExpiry;
	}

	public void setStampExpiry(int stampExpiry) {
		this.stampExpiry = stampExpiry;
	}

	public boolean isShowAtStartup() {
		return showAtStartup;
	}

	public void setShowAtStartup(boolean showAtStartup) {
		this.showAtStartup = showAtStartup;
	}

	/** Whether the user cleared the local cache. */
	public boolean isClearCache() {
		return clearCache;
	}

	public void setClearCache(boolean clearCache) {
		this.clearCache = clearCache;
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
			case BASE_PATH:
				basePath = Codec2.readString(data);
				break;
			case PENDING_MOVE:
				pendingMove = Codec2.readString(data);
				break;
			case TEMP_PATH:
				tempPath = Codec2.readString(data);
				break;
			case BACKUP_PATH:
				backupPath = Codec2.readString(data);
				break;
			case LAN_SHARING:
				lanSharing = Codec2.readBoolean(data);
				break;
			case FOLDER_PATH:
				folderPath = Codec2.readString(data);
				break;
			case STAMP_EXPIRY:
				stampExpiry = Codec2.readInt(data);
				break;
			case SHOW_AT_STARTUP:
				showAtStartup = Codec2.readBoolean(data);
				break;
			case CLEAR_CACHE:
				clearCache = Codec2.readBoolean(data);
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
		count += writeString(out, BASE_PATH, basePath);
		count += writeString(out, PENDING_MOVE, pendingMove);
		count += writeString(out, TEMP_PATH, tempPath);
		count += writeString(out, BACKUP_PATH, backupPath);
		count += writeString(out, FOLDER_PATH, folderPath);
		int bookmark = writeHeaderPlaceholder(out, LAN_SHARING);
		Codec2.writeBoolean(lanSharing, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, STAMP_EXPIRY);
		Codec2.writeInt(stampExpiry, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, SHOW_AT_STARTUP);
		Codec2.writeBoolean(showAtStartup, out);
		patchLength(out, bookmark);
		count++;
		bookmark = writeHeaderPlaceholder(out, CLEAR_CACHE);
		Codec2.writeBoolean(clearCache, out);
		patchLength(out, bookmark);
		count++;
		writeLevels(out, count, countPos, version);
		return version + 1;
	}

	/** Writes a chunk for a set value; @return 1 if written, else 0. */
	private byte writeString(ByteBuffer out, int code, String value) {
		if (value == null) {
			return 0;
		}
		int bookmark = writeHeaderPlaceholder(out, code);
		Codec2.writeString(value, out);
		patchLength(out, bookmark);
		return 1;
	}
}
