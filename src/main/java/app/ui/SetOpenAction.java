/*
 * Transaction on one group element that passes the open flag to the group engine under the group's
 * own key. Only the constructor sets the flag. The body writes no chunk, so a deserialised
 * instance keeps open at false, and readBody hands every chunk to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Sets the open flag of a group element.
 */
public class SetOpenAction extends Transaction2 {
	
	private boolean open;

	public SetOpenAction(GroupElement folder, boolean open) {
		super(folder);
		this.open = open;
	}
	
	@Override
	protected void performWork(ExtrasHolder job) throws MissingIdException, LocalFileType, ElementSecurityException {
		

		GroupElement folder = (GroupElement) job.getOriginalLocks()[0];
		
		folder.getEngine().setOpen(folder.getOwnKey(), open);
		

	}

	@Override
	public short getType() {
		return 143; 
	}

	public SetOpenAction() {}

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
