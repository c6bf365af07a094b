/*
 * Moves items and link records from a source folder to a target folder as one transaction. The
 * lock set is the source, the target and every item. Four visitors are added as handlers and widen
 * the locks while gathering their own state. performWork checks and moves each item, settling name
 * clashes through the conflict handler. It then re-files the link records, lets each visitor apply
 * what it gathered, and rebinds both folders. The access visitor also supplies the event sink and,
 * with the link records, is all that is serialized.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Move items from one folder to another
 */
public class MoveMembersOp extends Transaction2 {

	/**
	 * Link records moved along with the items and re-indexed in the target.
	 */
	private ExtendedRecord2[] movedItems;
	private ElementKey[] memberKeys;
	/**
	 * Either null, which keeps each item's schema name, or parallel to memberKeys.
	 */
	private Name[] targetNames;
	private FolderPlacer renameOp;
	private VisibilityHelper referenceHelper;
	private AccessChangeHelper accessHelper;
	private MoveFieldsHelper fieldHelper;
	private DefaultConflictHandler nameMapper;

	public MoveMembersOp(LinkedFolder currentParent, LinkedFolder targetFolder, ItemNode[] itemsToMove,
			ExtendedRecord2[] movedItems, Name[] targetNames, DefaultConflictHandler nameMapper) throws ElementException {
		// The order of collectKeys fixes locks[0] as the source and locks[1] as the target in
		// performWork.
		super(currentParent.getOwnerKey(), collectKeys(currentParent, targetFolder, itemsToMove));
		this.nameMapper = nameMapper;
		this.movedItems = movedItems;
		this.targetNames = targetNames;
		this.memberKeys = new ElementKey[itemsToMove.length];
		// Kept in the order of itemsToMove so targetNames[i] pairs with memberKeys[i].
		for (int i = 0; i < itemsToMove.length; i++) {
			memberKeys[i] = itemsToMove[i].key();
		}
		accessHelper = new AccessChangeHelper(currentParent.key(), targetFolder.key(), memberKeys);
		fieldHelper = new MoveFieldsHelper(targetFolder.key(), memberKeys);
		referenceHelper = new VisibilityHelper(currentParent.key(), targetFolder.key(), memberKeys);
		renameOp = new FolderPlacer(targetFolder.key());
	}

	@Override
	protected boolean isTrackable() {
		return false;
	}

	private static ElementKey[] collectKeys(AbstractNode currentParent, LinkedFolder targetFolder,
			ItemNode[] itemsToMove) {
		// Example: three items give an array of five, the source, the target, then the three item
		// keys.
		ElementKey[] result = new ElementKey[itemsToMove.length + 2];
		int index = 0;
		result[index++] = currentParent.key();
		result[index++] = targetFolder.key();
		for (ItemNode item : itemsToMove) {
			result[index++] = item.key();
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void addHandlers(ArrayList handlers) {
		// The base handlers come first, then the visitors in the order they should run.
		super.addHandlers(handlers);
		handlers.add(accessHelper);
		handlers.add(fieldHelper);
		handlers.add(referenceHelper);
		handlers.add(renameOp);
	}

	@Override
	protected void performWork(ExtrasHolder kj) throws CacheException, StoreException {
		Element2[] locks = kj.getOriginalLocks();
		LinkedFolder src = (LinkedFolder) locks[0];
		LinkedFolder dst = (LinkedFolder) locks[1];
		assert !dst.isDeleted();
		assert !src.isDeleted();

		try {
			for (int i = 0; i < memberKeys.length; i++) {
				// Items are resolved under the transaction owner, not under either folder.
				KeyPair ref = new KeyPair(getOwner(), memberKeys[i]);
				ItemNode item = (ItemNode) kj.resolve(ref);
				checkMovable(src, dst, item);
				Name name = targetNames == null ? item.schema() : targetNames[i];
				moveItem(kj, item, name, src, dst);
			}

			// A link table is only created when there are records to add and the target has no
			// index yet.
			if (movedItems.length > 0) {
				if (dst.getIndex() == null)
					dst.initLinkTable(dst.getFolderData().createLinkTable());
				for (ExtendedRecord2 link : movedItems) {
					src.getIndex().removeEntry(link);
					// Each record takes the first name not already taken in the target, so
					// clashing records are renamed, never rejected.
					Name placedName = renameOp.skipTaken(dst, link.getExtension());
					link.setExtension(placedName);
					dst.getIndex().addLink(dst.createLinkFor(link));
					// The visibility visitor's additions are passed on when queueing locks for
					// each moved record.
					super.queueLockSet(dst, link, referenceHelper.getAdditions(), kj);
				}
			}

			// These run after every move because the visitors gathered their data while locks were
			// being taken.
			accessHelper.applyAccess(getOwner(), kj);
			fieldHelper.applyToMoved(getOwner(), kj);
			referenceHelper.applyVisibility(dst, getOwner(), kj);

			// Both folders are rebound with the current synced time.
			src.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
			dst.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
		} catch (ServiceException2 e) {
			// A ServiceException2 is rethrown as a CacheException.
			throw new CacheException(e);
		}

	}

	/**
	 * Basic sanity check for a move operation.
	 */
	private void checkMovable(LinkedFolder cache, LinkedFolder dst, ItemNode item) throws CacheException {

		// The item must still point at the source. If it already points at the target, a
		// DuplicateException is thrown; if it points anywhere else, a CacheException is thrown.
		if (!item.getTargetKey().equals(cache.key())) {
			// seems this item has already been moved to another folder
			if (item.getTargetKey().equals(dst.key())) {
				throw new DuplicateException();
			} else {
				throw new CacheException(item.schema() + " has already been moved elsewhere.");
			}
		}

		if (item.isDeleted())
			throw new CacheException("Cannot move " + item + " because it is deleted");
	}

	private void moveItem(ExtrasHolder kj, ItemNode item, Name name, LinkedFolder cache, LinkedFolder dst)
			throws CacheException {
		// A null name means the conflict handler chose to skip, and the item stays where it is
		// while the loop goes on.
		name = resolveName(nameMapper.getDelegate(), dst, name);
		if (name == null)
			return;
		item.setItemName(name);
		item.setTargetKey(dst.getKey());
		item.applyEvent(dst);
		// The item leaves the source's access rights only after being retargeted to the target.
		cache.getAccessRights().removeChild(item.key());
		assert !item.isDeleted();
		// Registers the new name in the target so later items in the same loop see it as taken.
		renameOp.addItemLimited(dst, name, item.key());
		super.queueLocks(item, referenceHelper.getAdditions(), kj);

	}

	private Name resolveName(ConflictHandler delegate, AbstractNode target, Name desiredName)
			throws CacheException {
		ElementKey placement = renameOp.findFreeSlot(target, desiredName);
		// A null slot means no element holds the desired name.
		if (placement == null) { // no conflict
			return desiredName;
		}
		Name placed = renameOp.skipTaken(target, desiredName);
		// The handler sees both names. SKIP returns null, FAIL throws, and anything else takes the
		// free name from skipTaken.
		ConflictMode mode = delegate.resolveRename(desiredName, placed);
		if (mode == ConflictMode.SKIP) {
			return null;
		} else if (mode == ConflictMode.FAIL) {
			throw new CacheException("Name conflict with " + desiredName);
		} else {
			assert mode == ConflictMode.RENAME;
			return placed;
		}
	}

	@Override
	public BaseMessage getEventSink() {
		// The event sink comes from the access visitor's pending or last operation.
		return accessHelper.getPostOp();
	}

	public MoveMembersOp() {
		super();
	}

	@Override
	public short getType() {
		return 114;
	}

	@Override
	public int writeBody(java.nio.ByteBuffer buf) {
		int position = super.writeBody(buf);

		int fieldCount = 0;
		int fieldStart = writePlaceholder(buf);

		if (movedItems != null) {
			fieldCount++;
			// The records are written as a count followed by each record, inside a length-patched
			// block.
			int pos = writeHeaderPlaceholder(buf, 102977465);
			Codec2.writeCount(movedItems.length, buf);
			for (ExtendedRecord2 item : movedItems) {
				item.toBytes(buf);
			}
			patchLength(buf, pos);
		}
		if (accessHelper != null) {
			fieldCount++;
			int pos = writeHeaderPlaceholder(buf, -906336856);
			accessHelper.toBytes(buf);
			patchLength(buf, pos);
		}

		byte header = (byte) fieldCount;
		writeLevels(buf, header, fieldStart, position);
		return position + 1;
	}

	@Override
	public int readBody(java.nio.ByteBuffer buf) {
		int position = super.readBody(buf);
		byte header = buf.get();
		// Blocks may come in any order; unknown tags go to addChunk, and skipChunkRemainder moves to the
		// end of each block.
		for (int i = 0; i < header; i++) {
			int name = Codec2.readChunkLength(buf);
			int value = buf.getInt();
			int pos = buf.position();
			switch (value) {
			case -906336856:
				accessHelper = (AccessChangeHelper) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
				break;
			case 102977465: {
				// Mirrors writeBody: a count, then that many records.
				int len = Codec2.readCount(buf);
				movedItems = new ExtendedRecord2[len];
				for (int j = 0; j < len; j++) {
					movedItems[j] = ExtendedRecord2.read(buf);
				}
			}
				break;
			default:
				addChunk(buf, name, value, position);
			}
			skipChunkRemainder(buf, pos, name, value);
		}
		return position + 1;
	}

}
