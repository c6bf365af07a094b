package app.ui;

import java.util.Collection;
import java.util.Collections;

/**
 * Lock handler that gives an operation access to the owner's trash (RecycleBin, the child of the
 * user's root folder of type 27): when the root is visited its trash is locked as well (a folder
 * below the root has the root locked for this), and
 * getOrCreateChild returns the trash, creating it with the transaction when there is none yet.
 */
public class ChildSelector extends BaseVisitor {
	private static final byte TRASH_TYPE = 27;

	public ChildSelector() {
	}

	@Override
	public Collection collectLocks(Element2 record, boolean top) {
		Object element = record;
		if (element instanceof LinkedFolder) {
			LinkedFolder folder = (LinkedFolder) element;
			if (folder.key().equals(folder.getOwnerKey()))
				return Collections.singletonList(folder.keyFor(TRASH_TYPE));
			// A folder below the root of a user's tree: the root is locked, and its trash with it.
			if (top && folder.getOwnerKey().isTypeEleven())
				return Collections.singletonList(folder.getOwnerKey());
		}
		return null;
	}

	/**
	 * A trash that was never made is made by getOrCreateChild; any other failure fails the
	 * operation.
	 */
	@Override
	public void fail(ElementException error) throws ElementException {
		if (!(error instanceof ElementNeverExistedException))
			throw error;
	}

	/**
	 * The trash of the user with the given id, from the transaction or the cache; a new one is
	 * created, listed among the root's children (SecuredEntry.getRecycleBin finds it there) and
	 * added to the transaction when the user has none.
	 */
	public RecycleBin getOrCreateChild(ElementKey userId, ExtrasHolder holder) {
		LinkedFolder root = (LinkedFolder) holder.resolve(new KeyPair(userId));
		ElementKey binKey = root.keyFor(TRASH_TYPE);
		try {
			Undeclared.mayThrow(ElementDeletedException.class);
			return (RecycleBin) holder.loadCached(new KeyPair(userId, binKey));
		} catch (ElementNotInCacheException | ElementDeletedException e) {
			// none in the transaction, or one the store never had (a created key the transaction
			// found missing counts as deleted there, ConflictLockTracker)
			RecycleBin bin = new RecycleBin(root);
			root.getAccessRights().addChild(binKey);
			holder.addExtra(bin);
			return bin;
		}
	}
}
