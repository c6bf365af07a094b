/*
 * Transaction over a chat room and a user, locked in that order, that sets the user's shared ids
 * to the member ids collected from the room. Its body holds no chunks of its own, and readBody
 * passes every chunk it reads to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LinkAction extends Transaction2 {
	
	public LinkAction(ChatRoom chatRoom, UserEntity user) {
		super (new Element2[] { chatRoom, user } );
	}

	@Override
	protected void performWork(ExtrasHolder job) {
		Element2[] drs = job.getOriginalLocks();
		ChatRoom room = (ChatRoom) drs[0];
		UserEntity user  = (UserEntity) drs[1];
		
		user.setSharedIds(room.collectMemberIds());
		
	}

	@Override
	public short getType() {
		return 214;
	}

	public LinkAction() {}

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
