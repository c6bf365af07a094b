/*
 * Transaction that posts link children into a group, filling the current anchor group and starting
 * a new one when it is full. PostAnchorTracker sets anchorId while locks are collected.
 * performWork then either uses the parent itself or resolves the pending anchor. A new anchor is
 * registered with the placer and recorded as the parent's pending key. The posts travel in chunk
 * 1244806264.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PostItemsAction extends Transaction2 {

	private Link2[] posts;
	private FolderPlacer conflictCheck;

	ElementKey anchorId;

	public PostItemsAction(Group3 p, Link2[] children) {
		super (p);
		this.posts = children;

		conflictCheck = new FolderPlacer(p.key());

	}


	@Override
	protected void addHandlers(ArrayList selectors) {
		super.addHandlers(selectors);
		selectors.add(conflictCheck);
		selectors.add(new PostAnchorTracker(this));
	}

	
	@Override
	protected void performWork(ExtrasHolder job) throws ProcessException {

		try {


			Group3 parent = (Group3) job.getOriginalLocks()[0];
			Group3 anchor = null;
			
			// With no pending anchor, the parent's links are refreshed and the posts go straight
			// into the parent.
			if (anchorId == null) {
				parent.refreshLinks();
				anchor = parent;
			}
			else {
				anchor = (Group3) job.resolve(new KeyPair(parent.getOwnerKey(), anchorId));
			}
			
			// A full anchor, or one holding an access right tagged 25, is replaced by a new group
			// named from the parent's next revision. For example, revision 4 gives "Posted Items
			// 5".
			if (anchor.isFull() || anchor.getAccessRights().getByTag((byte) 25) != null) {

				anchor =  new Group3(parent, new RootName("Posted Items " + (parent.getRevision() + 1)), parent.getParentKey());
	
				// The new group's name is reserved under its key in the parent, and the group
				// becomes the pending anchor for later posts.
				conflictCheck.addItemLimited(parent, anchor.getResolvedRef(), anchor.key());
	
				parent.setPendingKey(anchor.key());
	
				job.addExtra(anchor);
			}

			for (Link2 nextPost : posts) {

				placePost(anchor, nextPost);						
			}

			// When the anchor is a separate group, children split off the parent, up to the
			// anchor's free slots, are moved into it as well.
			if (parent != anchor) { 
				
				for (Link2 leftovers : parent.splitChildren(anchor.freeSlots())) {
					placePost(anchor, leftovers);
				}
			}
			
		} catch (InvalidFileNameException e) {
			throw new StoreException2(e);
		}
	
	}

	private void placePost(Group3 anchor, Link2 post) {
		// If replaceChild returns false, no existing child was replaced. The target is then
		// advanced with nextCopy until no child uses it, and the post is added under that target.
		if (!anchor.replaceChild(post)) {

			while (anchor.findChildByRef(post.getTarget()) != null) {
				post = post.withTarget(post.getTarget().nextCopy());
			}
			anchor.addChild(post);

		}
	}

	@Override
	public short getType() {
		return 167;

	}

	public PostItemsAction() {}

	@Override
	public int readBody(ByteBuffer bb) {
		
		int pos = super.readBody(bb);

		byte count = bb.get();
		for (int i = 0; i < count; i++){
			int type = Codec2.readChunkLength(bb);
			int fid = bb.getInt();
			int start = bb.position();

			switch (fid) {
			case 1244806264: { 
				int size = Codec2.readCount(bb);
				posts = new Link2[size];
				for (int j = 0; j < size; j++) {

					Link2 entry = Link2.read(bb);
					posts[j] = entry;

				}
				break;
				}
			default:
				addChunk(bb, type, fid, pos);
			}
			skipChunkRemainder(bb, start, type, fid);
				
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {

		int pos = super.writeBody(bb);
		byte flags = 0;
		int start = writePlaceholder(bb);

		
		// A null posts array writes no chunk and leaves flags at zero.
		if (posts != null) {
			flags++;
			int hpos = writeHeaderPlaceholder(bb, 1244806264);
			
			Codec2.writeCount(posts.length, bb);
			for (Link2 nextPost : posts) {
				nextPost.toBytes(bb);
			}

			patchLength(bb, hpos);
		}
			
		writeLevels(bb, flags, start, pos);

		return pos + 1;		
	}

}
