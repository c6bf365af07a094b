package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored form of a local transaction after it was committed to the cache (see
 * Transaction3.createEntry): the operation type, the owner, the records it locked in their new
 * state (the first originalCount of them requested, the rest from conflicts), the lock entries
 * (rules) computed for them, the records it created and the keys it removed. Records are kept as
 * their protocol-serializer bytes, so the transaction can be stored with its Transaction2 and
 * prepared again (prepare) after a restart.
 * <p>
 * Wire form: type (short), owner, original count, then the locked keys, the lock entries, the
 * locked records, the created records and the removed keys, each a Codec2 count followed by the
 * items; record bytes as a count and the bytes.
 */
public class Transaction {
	private final short type;
	private final ElementKey owner;
	private final int originalCount;
	private final KeyPair[] lockedRefs;
	private final LockEntry[] rules;
	private final byte[][] targetData;
	private final byte[][] createdData;
	private final ElementKey[] removedKeys;

	private transient Element2[] extras;
	private transient Element2[] updates;
	private transient ItemStore prepared;
	private transient Transaction2 preparedFor;

	public Transaction(short type, ElementKey owner, List newRecords, Object[] locks, Object[] lockEntries,
			Object[] removedKeys, Collection leftoverRecords) {
		this.type = type;
		this.owner = owner;
		this.originalCount = locks.length;
		this.lockedRefs = new KeyPair[locks.length];
		this.targetData = new byte[locks.length][];
		this.extras = new Element2[locks.length];
		for (int i = 0; i < locks.length; i++) {
			Element2 record = (Element2) locks[i];
			extras[i] = record;
			lockedRefs[i] = record.getRef();
			targetData[i] = serialize(record);
		}
		this.rules = new LockEntry[lockEntries == null ? 0 : lockEntries.length];
		for (int i = 0; i < rules.length; i++)
			rules[i] = (LockEntry) lockEntries[i];
		this.createdData = new byte[newRecords.size()][];
		this.updates = new Element2[newRecords.size()];
		for (int i = 0; i < updates.length; i++) {
			updates[i] = (Element2) newRecords.get(i);
			createdData[i] = serialize(updates[i]);
		}
		this.removedKeys = new ElementKey[removedKeys == null ? 0 : removedKeys.length];
		for (int i = 0; i < this.removedKeys.length; i++)
			this.removedKeys[i] = (ElementKey) removedKeys[i];
	}

	private Transaction(short type, ElementKey owner, int originalCount, KeyPair[] lockedRefs, LockEntry[] rules,
			byte[][] targetData, byte[][] createdData, ElementKey[] removedKeys) {
		this.type = type;
		this.owner = owner;
		this.originalCount = originalCount;
		this.lockedRefs = lockedRefs;
		this.rules = rules;
		this.targetData = targetData;
		this.createdData = createdData;
		this.removedKeys = removedKeys;
	}

	private static byte[] serialize(Object record) {
		return CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(record);
	}

	private static Element2[] deserialize(byte[][] data) {
		Element2[] records = new Element2[data.length];
		for (int i = 0; i < data.length; i++)
			records[i] = (Element2) CompositeSerializer.DEFAULT.getProtocolSerializer().fromBytes(data[i]);
		return records;
	}

	public short getType() {
		return type;
	}

	public ElementKey getOwner() {
		return owner;
	}

	/** The locked records in their new state, requested ones first. */
	public synchronized Element2[] getExtras() {
		if (extras == null)
			extras = deserialize(targetData);
		return extras;
	}

	/** The records the transaction created. */
	public synchronized Element2[] getUpdates() {
		if (updates == null)
			updates = deserialize(createdData);
		return updates;
	}

	/** The lock entries, one per locked record. */
	public LockEntry[] getRules() {
		return rules;
	}

	public ElementKey[] getRemovedKeys() {
		return removedKeys;
	}

	int getOriginalCount() {
		return originalCount;
	}

	byte[][] getTargetData() {
		return targetData;
	}

	byte[][] getCreatedData() {
		return createdData;
	}

	/** True when the transaction locked the element with the given (inner) key. */
	public boolean hasRuleFor(ElementKey key) {
		for (KeyPair ref : lockedRefs)
			if (ref != null && ref.getInnerKey().equals(key))
				return true;
		return false;
	}

	/** The keys of every element the transaction locked, created or removed. */
	public Set getAllKeys() {
		Set keys = new HashSet();
		for (KeyPair ref : lockedRefs)
			keys.add(ref.getInnerKey());
		for (Element2 record : getUpdates())
			keys.add(record.getRef().getInnerKey());
		for (ElementKey key : removedKeys)
			keys.add(key);
		return keys;
	}

	/**
	 * Loads the records into the cache again under the owner's lock entries, as after a restart;
	 * count is the number of requested (original) locks.
	 */
	public synchronized TransactionLocks prepare(Transaction2 owner, ElementCache cache, int count) throws CacheException, MissedApprovalException, InterruptedException, StoreException {
		ItemStore store = new ItemStore(owner, new Footprint(this), cache, count);
		store.restoreIds(rules);
		prepared = store;
		preparedFor = owner;
		return store;
	}

	/** Commits the records prepared last into the cache. */
	public synchronized void commit() {
		if (prepared != null) {
			prepared.commit(preparedFor);
			prepared = null;
			preparedFor = null;
		}
	}

	private static byte[][] readData(ByteBuffer buf) {
		byte[][] data = new byte[Codec2.readCount(buf)][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new byte[Codec2.readCount(buf)];
			buf.get(data[i]);
		}
		return data;
	}

	private static void writeData(byte[][] data, ByteBuffer buf) {
		Codec2.writeCount(data.length, buf);
		for (byte[] d : data) {
			Codec2.writeCount(d.length, buf);
			buf.put(d);
		}
	}

	public static Transaction read(ByteBuffer buf) {
		short type = buf.getShort();
		ElementKey owner = ElementKey.read(buf);
		int originalCount = Codec2.readInt(buf);
		KeyPair[] refs = new KeyPair[Codec2.readCount(buf)];
		for (int i = 0; i < refs.length; i++)
			refs[i] = KeyPair.read(buf);
		LockEntry[] rules = new LockEntry[Codec2.readCount(buf)];
		for (int i = 0; i < rules.length; i++)
			rules[i] = LockEntry.fromBuffer(buf);
		byte[][] targetData = readData(buf);
		byte[][] createdData = readData(buf);
		ElementKey[] removed = new ElementKey[Codec2.readCount(buf)];
		for (int i = 0; i < removed.length; i++)
			removed[i] = ElementKey.read(buf);
		return new Transaction(type, owner, originalCount, refs, rules, targetData, createdData, removed);
	}

	public void toBytes(ByteBuffer buf) {
		buf.putShort(type);
		owner.toBytes(buf);
		Codec2.writeInt(originalCount, buf);
		Codec2.writeCount(lockedRefs.length, buf);
		for (KeyPair ref : lockedRefs)
			ref.toBytes(buf);
		Codec2.writeCount(rules.length, buf);
		for (LockEntry rule : rules)
			rule.toBytes(buf);
		writeData(targetData, buf);
		writeData(createdData, buf);
		Codec2.writeCount(removedKeys.length, buf);
		for (ElementKey key : removedKeys)
			key.toBytes(buf);
	}

	@Override
	public String toString() {
		return "Transaction[type " + type + ", owner " + owner + ", " + lockedRefs.length + " locked, "
				+ createdData.length + " created, " + removedKeys.length + " removed]";
	}
}
