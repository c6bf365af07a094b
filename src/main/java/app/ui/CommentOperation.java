/*
 * Transaction that attaches a new comment Range to an item and gathers its parent folders for the
 * peer lookup. The constructor prepares the parent folders before any locking. performWork builds
 * the Range and a share result, and dispatch sends the rule, the Range and that result through a
 * callback adapter. markReleased publishes the change and, after commit, starts an ACL update.
 * Only non-null fields are written as tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Transaction that adds a comment <code>Range</code> to an <code>ItemNode</code>.
 */
public class CommentOperation extends Transaction2 {

	private ElementKey fileRef;
	/**
	 * Registered in addHandlers and read by collectPeers, so the keys it gathers join the peer set
	 * of this transaction.
	 */
	private ChildCollector folderRefs;
	private String comment;
	/**
	 * Set by performWork only when the item is shareable or the check throws; otherwise it stays
	 * null and is not written.
	 */
	private BaseMessage shareResult;
	
	/**
	 * Creates a new operation for the given <code>ItemNode</code> and the
	 * given comment string.
	 * @param loc The item to comment
	 * @param comment The comment to create the range for
	 * @throws ErrorEvent If the parent folders could not be attached
	 */
	public CommentOperation(ItemNode loc, String comment) throws ErrorEvent, InterruptedException, ElementException {
		super(loc.getOwnerKey(), loc.getKey());
		
		this.comment = comment;
		this.fileRef = loc.getKey();
		this.folderRefs = new ChildCollector(loc.getKey());
		try {
			// Any Throwable while attaching the parent folders is wrapped in a ErrorEvent
			// with a localized message.
			loc.unlockVia(Services2.getManager().getDispatcher());
		} catch (Throwable e) {
			throw new ErrorEvent(Messages2.getString("Error.AddCommentTransaction.ParentFolders"), e);
		}
		
		loc.getEntryDefault();
	}
	
	@Override
	protected void addHandlers(ArrayList handler) {
		super.addHandlers(handler);
		handler.add(folderRefs);
	}
	
	@Override
	protected boolean isTrackable() {
		return false;
	}

	@Override
	protected void performWork(ExtrasHolder state) throws ElementException {
		// The locked element must be an ItemNode; the Range's key is added to it as a parent
		// before the Range is stored as an extra.
		ItemNode data = (ItemNode) state.getOriginalLocks()[0];
		Range newRange = new Range(data, comment);
		
		data.addParent(newRange.key());
		state.addExtra(newRange);
		addLocks(data, state);
		
		// If the shareability check throws ElementException, the share result is still attached,
		// so a failed check is handled like a shareable item.
		try {
			if (data.isShareableNow(data.isPublic()))
				attachResult(data, newRange);
		} catch (ElementException x) {
			attachResult(data, newRange);
		}
	}

	@Override
	protected Collection collectPeers(Element2[] data) throws NotLoggedInException, ElementException {
		Collection ids = super.collectPeers(data);
		ids.addAll(folderRefs.getChildren());
		return ids;
	}

	private void attachResult(ItemNode loc, Range vrb) throws ElementException {
		shareResult = new NumberedFlag(loc, true);
	}

	@Override
	protected Permission[] collectLockKeys(Element2[] data) {
		return new Permission[] { Permission.COMMENT };
	}

	@Override
	public void dispatch(MessageVisitor visitor, EntryBase time, InsertListener listener) throws ElementException {
		// Assumes that the first extra is the ItemNode, that at least one rule exists and that the
		// first update is a Range; any other layout throws on the casts or the indexes.
		Transaction state = getState();
		Element2[] data = state.getExtras();
		LockEntry rule = state.getRules()[0];
		ItemNode item = (ItemNode) data[0];
		Range range = ((Range) getState().getUpdates()[0]);

		// The listener is wrapped so that the visitor's RequestListener callbacks reach the
		// caller's InsertListener.
		visitor.dispatch(new CommentCallbackAdapter(this, listener), item.getOwnerKey(),
				rule, range, shareResult, getPendingAnnouncements(), time, item.asRoom().getKeyCache());
	}

	/**
	 * Posts a <code>COMMENT_CHANGED</code> message and, once committed,
	 * starts a <code>SetAclOperation</code> for the public link.
	 */
	@Override
	protected void markReleased(Element2[] data, Element2[] extras, EventManager em) {
		ItemNode fs = (ItemNode) data[0];
		
		em.publish(fs, null, EventType.COMMENT_CHANGED);
		// The ACL update starts only after commit; a NotLoggedInException while starting it is
		// swallowed, so the event is still published.
		if (isCommitted()) {
			try {
				new SetAclOperation(fs.getPublicLink(), extras[0].getKey(), true).watch();
			} catch (NotLoggedInException ignored) {}
		}
	}


    public CommentOperation() {
    }

    @Override
    public short getType() {
        return 103;
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int level = super.readBody(bb);
        byte L = bb.get();
        for (int i = 0; i < L; i++) {
            int occ = Codec2.readChunkLength(bb);
            int index = bb.getInt();
            int offset = bb.position();
            switch (index) {
                // Tags must match those written in writeBody.
                case -1448757424:
                    comment = Codec2.readString(bb);
                    break;
                case -1420601579:
                    // shareResult and folderRefs are read back through the protocol serializer,
                    // mirroring their own toBytes output in writeBody.
                    shareResult = (BaseMessage) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
                    break;
                case -880905839:
                    fileRef = ElementKey.read(bb);
                    break;
                case -646508472:
                    folderRefs = (ChildCollector) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
                    break;
                default:
                    addChunk(bb, occ, index, level);
            }
            skipChunkRemainder(bb, offset, occ, index);
        }
        return level + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int level = super.writeBody(bb);
        byte L = 0;
        // Fields are emitted in this order, which can differ from the case order in readBody
        // because chunks are matched by tag.
        int mark = writePlaceholder(bb);
        if (shareResult != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -1420601579);
            shareResult.toBytes(bb);
            patchLength(bb, pos);
        }
        if (folderRefs != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -646508472);
            folderRefs.toBytes(bb);
            patchLength(bb, pos);
        }
        if (comment != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -1448757424);
            Codec2.writeString(comment, bb);
            patchLength(bb, pos);
        }
        if (fileRef != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -880905839);
            fileRef.toBytes(bb);
            patchLength(bb, pos);
        }
        writeLevels(bb, L, mark, level);
        return level + 1;
    }
}
