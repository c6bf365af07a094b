package app.ui;

import java.io.File;

/**
 * The file store behind a FileTransactionQueue: a FragmentDatabase holding the queued
 * transactions. Keys are written by a Serializer (the revision's PayloadCodec), values by the
 * protocol message codec. A closed store fails every call with the reason it was closed
 * (FragmentDatabase throws it undeclared); here it is declared.
 */
public class QueueStore {

	private final FragmentDatabase db;

	public QueueStore(ErrorHandler errorHandler, File directory, String name, Serializer keySerializer,
			Codec valueSerializer) {
		this.db = new FragmentDatabase(errorHandler, directory, name, new SerializerCodec(keySerializer),
				valueSerializer);
	}

	public void put(Object key, Object value) {
		db.put(key, value);
	}

	public void remove(Object key) {
		db.remove(key);
	}

	public void visitEntries(EntryVisitor visitor) {
		db.visitEntries(visitor);
	}

	/**
	 * True while the store holds transactions that were not sent.
	 */
	public boolean isDirty() throws StoreException {
		return db.hasEntries();
	}

	/**
	 * Deletes the stored transactions.
	 */
	public void clear() throws StoreException {
		db.clear();
	}

	public void close() {
		db.close();
	}
}
