package app.ui;

import java.nio.ByteBuffer;

/**
 * Locks one version of a record: the owner, the version, its id and the id of the local version
 * it replaces. matches compares all four.
 */
public class LockEntry {

	private final ElementKey ownerId;

	private final int version;

	private final int versionId;

	private final int previousVersionId;

	public LockEntry(ElementKey ownerId, int version, int versionId, int previousVersionId) {
		this.ownerId = ownerId;
		this.version = version;
		this.versionId = versionId;
		this.previousVersionId = previousVersionId;
	}

	/** The id of the locked record. */
	public ElementKey getKey() {
		return ownerId;
	}

	/** The version the record is locked at: one above the version it replaces. */
	public int getVersion() {
		return version;
	}

	public int getVersionId() {
		return versionId;
	}

	/** The version id of the version the lock replaces. */
	public int getPreviousVersionId() {
		return previousVersionId;
	}

	public static LockEntry fromBuffer(ByteBuffer buf) {
		ElementKey owner = ElementKey.read(buf);
		return new LockEntry(owner, buf.getInt(), buf.getInt(), buf.getInt());
	}

	public void toBytes(ByteBuffer buf) {
		ownerId.toBytes(buf);
		buf.putInt(version);
		buf.putInt(versionId);
		buf.putInt(previousVersionId);
	}

	public boolean matches(LockEntry other) {
		return other != null && ownerId.equals(other.ownerId) && version == other.version
				&& versionId == other.versionId && previousVersionId == other.previousVersionId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LockEntry && matches((LockEntry) o);
	}

	@Override
	public int hashCode() {
		return ownerId.hashCode() * 31 + versionId;
	}

	@Override
	public String toString() {
		return ownerId + " v" + version + " #" + versionId + " (was #" + previousVersionId + ")";
	}
}
