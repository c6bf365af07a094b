/*
 * Transaction that creates a backup or synchronization folder record under the account's root and
 * registers it there as a child. performWork first scans the existing type-30 records for the same
 * owner and refuses duplicates. It then builds the record, keeps its reference for getBackupFolder
 * and, in mode 1, schedules cloud sync. No own fields are written as chunks.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

public class CreateBackupOperation extends Transaction2 {
	
	private KeyPair ownerRef;
	private TypedSelector listResult;
	private KeyPair backupRef;
	private File folder;
	private byte mode;
	private TimePeriod options;
	private FilePatternFilter policy;
	private long timestamp;
	
	public CreateBackupOperation(KeyPair owner, File backupFolder, byte mode, TimePeriod options, FilePatternFilter policy, Calendar creationTime) throws NotLoggedInException {
		super(Services2.getConfig().getAccount());
		
		this.ownerRef = owner;
		this.folder = backupFolder;
		this.mode = mode;
		this.listResult = new TypedSelector(Services2.getConfig().getAccount().getKey(), false, (byte) 30);
		this.options = options;
		this.policy = policy;
		// A null creation time falls back to the current clock time.
		this.timestamp = (creationTime == null) ? System.currentTimeMillis() : creationTime.getTimeInMillis();
	}

	/**
	 * Stays null until performWork has run.
	 */
	public KeyPair getBackupFolder() {
		return backupRef;
	}
	
	@Override
	protected void addHandlers(ArrayList handler) {
		super.addHandlers(handler);
		handler.add(listResult);
	}
	
	@Override
	protected void performWork(ExtrasHolder state) throws CacheException {
		ChatRoom root = (ChatRoom) state.getOriginalLocks()[0];
		MediatorManager mediator = DataApplication.currentNetwork().getConfig();

		// Only records with the same owner are checked, in order: kind 1 fails first, kind 2 fails
		// only in mode 1, and otherwise a record whose content equals this machine's endpoint
		// fails; so kind 2 in mode 0 reaches the endpoint test.
		for (FileRecord record : (ArrayList<FileRecord>) root.getAccessRights().pairUpSkipping(root.getStore(), root, root.getOwnerKey(), new byte[] { 30 })) {
			if (ownerRef.equals(record.getParentRef())) {
				final byte type = record.getKind();
				
				if (type == 1)
					throw new CacheException("Folder is already a backup folder.");
				else if ((type == 2) && (mode == 1))
					throw new CacheException("Folder is already a synchronization folder.");
				else if (mediator.getEndpoint().equals(record.getContent()))
					throw new CacheException("Folder is already synchronized on this machine.", false);
			}
		}

		FileRecord backupFolder = new FileRecord(root, ownerRef, mediator, folder, mode, options, policy, timestamp);
		this.backupRef = backupFolder.getRef();
		assert backupRef.getInnerKey().matchesType((byte) 30);
		state.addExtra(backupFolder);
		// Registers the new record's inner key on the root's access rights, so the root lists it
		// as a child.
		root.getAccessRights().addChild(this.backupRef.getInnerKey());
		if (mode == 1)
			CloudSyncScheduler.scheduleAll(new TimestampPacket(getSelf().toLong()));
	}


    public CreateBackupOperation() {
    }

    @Override
    public short getType() {
        return 226;
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int level = super.readBody(bb);
        byte L = bb.get();
        for (int i = 0; i < L; i++) {
            int occ = Codec2.readChunkLength(bb);
            int index = bb.getInt();
            int offset = bb.position();
            addChunk(bb, occ, index, level);
            skipChunkRemainder(bb, offset, occ, index);
        }
        return level + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int level = super.writeBody(bb);
        byte L = 0;
        // No own chunks are emitted, so L stays 0.
        int mark = writePlaceholder(bb);
        writeLevels(bb, L, mark, level);
        return level + 1;
    }
}
