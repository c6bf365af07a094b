/*
 * Folder node for a watched directory that belongs to one machine. It keeps the owner id, host
 * name, directory path, a schedule entry, a change history and the latest snapshot. A node with no
 * path counts as local, and rights for a local node owned by another machine are converted to
 * backup forms. recordUpdate feeds transfer reports into the history and moves the schedule's last
 * run forward. Serialization puts the owner in the main buffer and every other field in the
 * references buffer.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

public class FileNode extends LinkedFolder
{
	private MachineId owner;

	private String displayName;
	private String path;
	private ScheduleEntry dateRange;
	private ChangeSet snapshot;
	private History history;

	public FileNode(FolderAccess sharedRoot, LinkedFolder parent, MediatorManager aep, File watchedDirectory,
	                RootName sharePath) {
		// The key uses tag byte 26, and the access record installed next is a ManagedAccessRecord,
		// which the cast in getDataStore relies on.
		super(parent.newKey((byte) 26), parent, sharePath, Clock2.getSyncedTime(), false, null);
		setAccessRecord(new ManagedAccessRecord(aep.getSession().getProfile(),
				parent.getFolderData().getKey(),
				getCipher(), parent.getFolderData().getFileKey()));
		// A null directory leaves path null, and isLocal then treats the node as local.
		path = watchedDirectory == null ? null : watchedDirectory.getAbsolutePath();
		owner = aep.getEndpoint();
		assert owner != null;
		displayName = aep.getHostName();
		history = new History(key());
		// The schedule starts with a daily period and the current wall-clock time.
		dateRange = new ScheduleEntry(TimePeriod.DAY, null, System.currentTimeMillis());
		setFlagBit((byte) 0x80, true);
		
		// After registering its reference with the manager, the node passes its key to
		// sharedRoot.revoke; when sharedRoot is an ItemGroup, that call adds the key to the
		// group's item array.
		aep.addHandler(getRef());
		sharedRoot.revoke(key());
	}

	/**
	 * Rebinds an existing node to another manager: owner, display name and path are replaced and
	 * the data store lock is set up from the manager's profile, while history and schedule are
	 * kept.
	 */
	public void reloadFrom(BackupSource manager, String path)
	{
		owner = manager.getEndpoint();
		this.displayName = manager.getHostName();
		this.path = path;
		getDataStore().initLock(manager.getProfile());
		
		manager.addHandler(getRef());
	}

	public MachineId getOwner()
	{
		return owner;
	}

	public void recordUpdate(MediatorManager o, TransferReport duration, long lastBackupTime)
	{
		// Both assertions require the reporting manager to be this node's owner.
		assert this.owner.equals(o.getEndpoint());
		assert o.getEndpoint().equals(getOwner());

		// A node read without a history field gets one here and keeps it; the snapshot field is
		// then set to the history's latest entry.
		if (history == null)
			history = new History(key());
		history.apply(duration, lastBackupTime);
		snapshot = history.getLatest();
		dateRange.setLastRun(snapshot.getTimestamp());
	}

	public GroupRole getRights() throws ElementException {
		GroupRole access = super.getRights();

		// A node with no path whose owner is not the local peer gets backup-folder rights instead
		// of the inherited ones.
		if (isLocal() && !DataApplication.currentNetwork().getLocalPeer().equals(getOwner())) {
			return access.toBackupFolder();
		} else
			return access;
	}

	public GroupRole getInheritedRights() throws ElementException {
		GroupRole access = getNode().getInheritedRights();

		// Same ownership test as getRights, applied to the rights inherited through getNode and
		// converted with the backup-root form.
		if (isLocal() && !DataApplication.currentNetwork().getLocalPeer().equals(getOwner())) {
			return access.toBackupRoot();
		} else
			return access;
	}

	public ScheduleEntry getTimeWindow()
	{
		return dateRange;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public boolean isLocal()
	{
		return path == null;
	}

	public String getPath()
	{
		return path;
	}

	public ManagedAccessRecord getDataStore() {
		return (ManagedAccessRecord) super.getFolderData();
	}

	public FileNode copyNode()
	{
		FileNode dest = (FileNode) super.copyFolder();
		dest.dateRange = getTimeWindow().copy();
		// getHistoryOrNew gives the copy a history even when this node has none.
		dest.history = getHistoryOrNew().copy();
		dest.snapshot = snapshot == null ? null : snapshot.copy();
		return dest;
	}

	public long getLastModified()
	{
		ChangeSet s = getSnapshot();
		// With no snapshot the folder's own update time is used; for example, a node with neither
		// history nor snapshot returns updatedAt().
		return s == null ? updatedAt() : s.getTimestamp();
	}

	public ChangeSet getSnapshot()
	{
		// When history exists, its latest entry wins, and the stored snapshot field is read only
		// when history is null.
		if (history != null) {
			return history.getLatest();
		} else
			return snapshot;
	}

	public History getHistoryOrNew()
	{
		if (history == null)
			return new History(key());
		else
			return history;
	}

	@Override
	public short getType() {
		return 26;
	}

	public FileNode()
	{
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int baseCount = super.readBody(buffer);

		// Fields are matched by int key and can come in any order; keys not listed here are passed
		// to addChunk.
		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; i++)
		{
			int bodyLen = Codec2.readChunkLength(buffer);
			int fieldKey = buffer.getInt();
			int pos = buffer.position();

			switch(fieldKey)
			{
			case -1311782875: {
				owner = MachineId.read(buffer);
				break;
			}
			case -828174925: {
				path = Codec2.readString(buffer);
				break;
			}
			case -714650247: {
				history = (History) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				break;
			}
			case -218318990: {
				displayName = Codec2.readString(buffer);
				break;
			}
			case -70023844: {
				dateRange = (ScheduleEntry) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				break;
			}
			case 109757599: {
				snapshot = (ChangeSet) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				break;
			}

			default:
				addChunk(buffer, bodyLen, fieldKey, baseCount);
			}

			skipChunkRemainder(buffer, pos, bodyLen, fieldKey);
		}

		return baseCount+1;
	}

	@Override
	public int serializeBody(ByteBuffer o, ByteBuffer references)
	{
		int baseCount = super.serializeBody(o, references);

		byte headCount = 0;
		byte levelCount = 0;
		int headerRef = writePlaceholder(o);
		int levelRef = writePlaceholder2(references);

		// Only the owner goes into o, so headCount stays at most 1; the other five fields go into
		// references and are counted in levelCount.
		if (owner != null) {
			headCount++;
			int pos = writeHeaderPlaceholder(o, -1311782875);
			owner.toBytes(o);
			patchLength(o, pos);
		}

		if (path != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, -828174925);
			Codec2.writeString(path, references);
			patchLength(references, pos);
		}

		if (dateRange != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, -70023844);
			dateRange.toBytes(references);
			patchLength(references, pos);
		}

		if (displayName != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, -218318990);
			Codec2.writeString(displayName, references);
			patchLength(references, pos);
		}

		if (snapshot != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, 109757599);
			snapshot.toBytes(references);
			patchLength(references, pos);
		}

		if (history != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, -714650247);
			history.toBytes(references);
			patchLength(references, pos);
		}

		writeEntries(o, headCount, headerRef, baseCount);
		writeLevels(references, levelCount, levelRef, baseCount);
		return baseCount+1;
	}

	public LinkedFolder copyFolder()
	{
		return copyNode();
	}

	@Override
	public FolderKeys getFolderData() {
		// Returns the same ManagedAccessRecord as getDataStore, so callers of the base accessor
		// see this node's store.
		return getDataStore();
	}
}
