package app.ui;

/**
 * Adds entries to a private group: the items by request id, their resolved ids, the member entries and a comment (see GroupFolder). The first commit registers no code for it; 246 is provisional (both ends use this class). See
 * OpaqueOperation.
 */
public class PrivateEntriesOp extends OpaqueOperation {

	public PrivateEntriesOp() {
	}

	public PrivateEntriesOp(ElementKey group, java.util.Map itemIds, java.util.Map resolvedIds, java.util.Collection memberIds, String comment) {
		super(group);
	}

	/** Waits until the operation was committed or failed. */
	public void awaitCompletion() throws CacheException {
		awaitCommit();
	}

	@Override
	public short getType() {
		return 246;
	}
}
