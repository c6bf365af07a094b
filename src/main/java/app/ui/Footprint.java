package app.ui;

/**
 * What a stored Transaction touched, in the form the cache and the element store take it: a lock
 * record (key, version, version id) per locked record, the removed keys, and the locked and the
 * created records as their serialized bytes.
 */
public class Footprint {
	private final Transaction transaction;

	public Footprint(Transaction transaction) {
		this.transaction = transaction;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public LockRecord[] getLocks() {
		Element2[] records = transaction.getExtras();
		LockRecord[] locks = new LockRecord[records.length];
		for (int i = 0; i < records.length; i++)
			locks[i] = records[i].toRecord();
		return locks;
	}

	public ElementKey[] getDeletionKeys() {
		return transaction.getRemovedKeys();
	}

	/** The locked records, requested ones first. */
	public byte[][] getTargetData() {
		return transaction.getTargetData();
	}

	/** The records the transaction created. */
	public byte[][] getCreatedData() {
		return transaction.getCreatedData();
	}
}
