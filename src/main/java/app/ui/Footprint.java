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

	/** The owner the transaction was made for. */
	public ElementKey getOwner() {
		return transaction.getOwner();
	}

	/** The lock entries, one per locked record (null for a record locked at version 1). */
	public LockEntry[] getRules() {
		return transaction.getRules();
	}

	/** The locked records as the element store keeps them, requested ones first. */
	public StoredRecord[] getLockedRecords() {
		return records(transaction.getExtras(), getTargetData());
	}

	/** The created records as the element store keeps them. */
	public StoredRecord[] getCreatedRecords() {
		return records(transaction.getUpdates(), getCreatedData());
	}

	private static StoredRecord[] records(Element2[] elements, byte[][] data) {
		StoredRecord[] records = new StoredRecord[elements.length];
		for (int i = 0; i < records.length; i++)
			records[i] = StoredRecord.of(elements[i], data[i]);
		return records;
	}
}
