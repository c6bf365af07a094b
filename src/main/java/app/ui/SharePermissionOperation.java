package app.ui;

import java.nio.ByteBuffer;

/**
 * Transaction that changes the sharing flags of a file element.<br>
 * <br>
 * When the element becomes shareable through this change, a <code>Catalog</code>
 * is recorded as the event sink of the transaction.
 */
public class SharePermissionOperation extends Transaction2 {

	/**
	 * Content key captured at construction; performWork acts only on the version whose content key
	 * equals it.
	 */
	private Key ownerKey;
	private boolean exclusive, propagate;
	private Catalog shareResult;
	
	/**
	 * Creates a new transaction that sets or clears the flag of the given element.
	 * @param loc KeyPair to locate the element to change
	 * @param data Content whose key must match the element's version; refreshed later when setting the flag
	 * @param exclusive <code>true</code> to set, <code>false</code> to clear
	 * @param propagate <code>true</code> to also mark the current version
	 */
	public SharePermissionOperation(KeyPair loc, Content2 data, boolean exclusive, boolean propagate) {
		super(loc.getOuterKey(), loc.getInnerKey());
		this.ownerKey = data.getKey();
		this.exclusive = exclusive;
		this.propagate = propagate;
		// Only setting the flag schedules a refresh of the content's node, with delays 0 and 5000.
		if (exclusive)
			OverdueWatcher.INSTANCE.schedule(0, 5000, new RefreshTask2(this, data));		
	}

	public SharePermissionOperation(UploadEntryMessage mb) {
		super(mb.getTag().getOuterKey(), mb.getTag().getInnerKey());
		this.ownerKey = mb.getData().getKey();
		// Operations built from a received message take the flag from the presence bit and never
		// mark the current version.
		this.exclusive = mb.isPresent();
		this.propagate = false;
	}

	@Override
	protected boolean isRetryable() {
		return true;
	}
	
	@Override
	public boolean isTrackable() {
		return false;
	}

	@Override
	protected void checkWriteAccess(Permission[] keys, Element2[] extras) throws DuplicateException {
		try {
			super.checkWriteAccess(keys, extras);
		} catch (CacheException e) {
			throw new DuplicateException(e);
		}
	}

	@Override
	protected void performWork(ExtrasHolder state) throws DuplicateException, ElementException {
		FileElement file = (FileElement) state.getOriginalLocks()[0];
		
		if (file.getCurrentVersion() != null && file.getCurrentVersion().getKey().getKey().equals(ownerKey)) {
			// Setting the flag on a file that is already locally readable and registered is
			// refused as a duplicate.
			if (exclusive && file.isLocallyReadable() && file.isRegistered())
				throw new DuplicateException();
			
			// State is captured before any change so that only real transitions below trigger the
			// catalog or the locks.
			final boolean publicWasRegistered = file.isPublic();
			final boolean viewWasLocal = file.isLocallyReadable();
			final boolean oldShareable = file.isShareableNow(publicWasRegistered);
			
			if (exclusive)
				file.setAllowed(true);
			else if (file.isSticky()) {
				file.setSticky(false);
				file.setAllowed(false);
			}
			
			if (propagate)
				file.getCurrentVersion().markRegistered(true);
			
			// The catalog is created only on a change from not shareable to shareable. Otherwise
			// shareResult stays null, getEventSink returns null and no chunk is written.
			if (file.isShareableNow(publicWasRegistered) && !oldShareable) {
				shareResult = new Catalog(true);
				shareResult.run(file, publicWasRegistered);
			}
			
			// Locks are added only when local readability is newly gained.
			if (file.isLocallyReadable() && !viewWasLocal)
				addLocks(file, state);
		} else if (file.getPendingVersion() == null || !file.getPendingVersion().getKey().getKey().equals(ownerKey))
			throw new DuplicateException();
		else
			file.getPendingVersion().getKey().setMarked(true);
	}
	
	@Override
	protected BaseMessage getEventSink() {
		return shareResult;
	}

	@Override
	protected void markReleased(Element2[] data, Element2[] extras, EventManager em) {
		em.publish(data[0], null, EventType.CONTENT_CHANGED);
	}


    public SharePermissionOperation() {
    }

    @Override
    public short getType() {
        return 153;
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
                // This tag must equal the one written in writeBody.
                case -1420601579:
                    shareResult = (Catalog) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(bb);
                    break;
                default:
                    addChunk(bb, occ, index, level);
            }
            // Moves to the chunk end by its recorded size, so a partly read body cannot misalign
            // the next chunk.
            skipChunkRemainder(bb, offset, occ, index);
        }
        return level + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int level = super.writeBody(bb);
        byte L = 0;
        int mark = writePlaceholder(bb);
        if (shareResult != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -1420601579);
            shareResult.toBytes(bb);
            patchLength(bb, pos);
        }
        writeLevels(bb, L, mark, level);
        return level + 1;
    }
}
