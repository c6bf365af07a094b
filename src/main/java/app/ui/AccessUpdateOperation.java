/*
 * Transaction that applies one BackupSource to every locked element: the first element takes it as
 * owner of an ItemGroup, and each later one reloads from it as a FileNode. It requests full
 * permission and writes no chunks of its own after the superclass body.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccessUpdateOperation extends Transaction2 {

	private BackupSource permissions;
	
	@Override
	protected Permission[] collectLockKeys(Element2[] data) {
		return new Permission[] { Permission.FULL };
	}

	/**
	 * Relies on lock order: element 0 must be an ItemGroup and every later element a FileNode,
	 * otherwise the casts throw ClassCastException.
	 */
	@Override
	protected void performWork(ExtrasHolder state) {
		Element2[] extras = state.getOriginalLocks();
				
		((ItemGroup) extras[0]).setOwner(this.permissions);
		for (int i = 1; i < extras.length; i++)
			((FileNode) extras[i]).reloadFrom(this.permissions, null);
	}


    public AccessUpdateOperation() {
    }

    public AccessUpdateOperation(BackupSource permissions, Element2... records) {
        super(records);
        this.permissions = permissions;
    }

    @Override
    public short getType() {
        return 240;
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
        // No own chunks are emitted, so L stays 0 and readBody passes any chunk it meets to
        // addChunk.
        int mark = writePlaceholder(bb);
        writeLevels(bb, L, mark, level);
        return level + 1;
    }
}
