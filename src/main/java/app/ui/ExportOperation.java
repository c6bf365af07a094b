/*
 * The constructor checks that the new path exists and stores it as an absolute string. performWork
 * then relocates the locked folder record to that path for the local machine, and needs write
 * permission to do so. No own fields are written as chunks.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Sets a new local path for an existing folder record
 */
public class ExportOperation extends Transaction2 {

	private String path;
	
	public ExportOperation(KeyPair loc, File newPath) throws ErrorEvent {
		super(loc.getOuterKey(), loc.getInnerKey());
		
		// These asserts run only with assertions enabled, but a missing path always fails with
		// ErrorEvent, whatever that setting is.
		assert loc.getInnerKey().getType() == 30;
		assert newPath != null;
		
		if (!newPath.exists())
			throw new ErrorEvent(newPath.getAbsolutePath() + " not found");
		this.path = newPath.getAbsolutePath();
	}

	/**
	 * The first locked element must be a FileRecord, and the relocation applies only to the
	 * current network's local machine.
	 */
	@Override
	protected void performWork(ExtrasHolder state) {
		((FileRecord) state.getOriginalLocks()[0]).relocate(DataApplication.currentNetwork().getLocalMachine(), path);
	}
	
	@Override
	protected Permission[] collectLockKeys(Element2[] data) {
		return new Permission[] { Permission.WRITE };
	}

	@Override
	public short getType() {
		return 242;
	}


    public ExportOperation() {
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
        int mark = writePlaceholder(bb);
        writeLevels(bb, L, mark, level);
        return level + 1;
    }
}
