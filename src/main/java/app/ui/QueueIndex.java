package app.ui;

/**
 * The queued transactions of a FileTransactionQueue in its QueueStore, keyed by their revision.
 */
public class QueueIndex {

	private final QueueStore store;

	public QueueIndex(QueueStore store) {
		this.store = store;
	}

	public void put(Revision revision, Transaction2 transaction) {
		store.put(revision, transaction);
	}

	public void remove(Revision revision) {
		store.remove(revision);
	}

	/**
	 * Hands every stored (revision, transaction) pair to the visitor.
	 */
	public void visitEntries(EntryVisitor visitor) {
		store.visitEntries(visitor);
	}

	/**
	 * Deletes every stored transaction; the store's files are deleted and opened anew.
	 */
	public void clear() throws StoreException, FileStorageException {
		store.clear();
	}
}
