/*
 * Transaction that adds a new reference to a linked folder and locks that folder through its owner
 * key and its own key. It may be retried, and it writes no own fields as chunks.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LocationUpdateOperation extends Transaction2 {

	/**
	 * Set only by the full constructor; the no-argument constructor leaves it null.
	 */
	private KeyPair target;
	
	public LocationUpdateOperation(LinkedFolder link, KeyPair newRef) {
		super(link.getOwnerKey(), link.getKey());
	
		target = newRef;
	}
	
	@Override
	protected void performWork(ExtrasHolder data) {
		LinkedFolder link = (LinkedFolder) data.getOriginalLocks()[0];
		
		link.addRef(target);
	}
	
	@Override
	protected boolean isRetryable() {
		return true;
	}


    public LocationUpdateOperation() {
    }

    @Override
    public short getType() {
        return 233;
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
