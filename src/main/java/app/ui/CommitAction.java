/*
 * Transaction that marks the chat room held as the first original lock dirty, and has no fields of
 * its own. writeBody passes a zero flag count to writeLevels. readBody hands any chunk it meets to
 * addChunk and then skips that chunk's remainder.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CommitAction extends Transaction2 {
	
	public CommitAction() {}

	@Override
	protected void performWork(ExtrasHolder job) {

		Element2[] drs = job.getOriginalLocks();
		ChatRoom room = (ChatRoom) drs[0];
		room.markDirty();
	}

	@Override
	public short getType() {
		return 188;
	}

	@Override
	public int readBody(ByteBuffer bb) {
		int pos = super.readBody(bb);

		byte count = bb.get();
		for (int i = 0; i < count; i++){
			int type = Codec2.readChunkLength(bb);
			int fid = bb.getInt();
			int start = bb.position();

			addChunk(bb, type, fid, pos);

			skipChunkRemainder(bb, start, type, fid);
				
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int pos = super.writeBody(bb);
		byte flags = 0;
		int start = writePlaceholder(bb);

		
			
		writeLevels(bb, flags, start, pos);

		return pos + 1;
	}

}
