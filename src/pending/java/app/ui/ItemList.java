package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The access state of a chat room (ChatRoom.getState): the room's key records, one per section,
 * and one AclEntry2 per member. Record 0 is the owner's own grant (the "all friends" section the
 * state starts from); the others are the friend categories, whose index is the bit an AclEntry2
 * sets for a member in that category.
 */
public class ItemList {

	private KeyedRecord[] records;

	/** Members' entries by owner key, in the order they were added. */
	private final LinkedHashMap<ElementKey, AclEntry2> entries = new LinkedHashMap<ElementKey, AclEntry2>();

	/** A state holding only the owner's own grant and no members. */
	public ItemList(KeyedRecord selfEndpoint) {
		this.records = new KeyedRecord[] { selfEndpoint };
	}

	private ItemList(KeyedRecord[] records) {
		this.records = records;
	}

	/** The owner's own grant, record 0. */
	public KeyedRecord getSelfEndpoint() {
		return records[0];
	}

	public synchronized KeyedRecord[] getRecords() {
		return records.clone();
	}

	/** The key record of section index. */
	public synchronized KeyedRecord getEntryAt(int index) {
		return records[index];
	}

	/** The number of sections, the owner's own one included. */
	public synchronized int getSectionCount() {
		return records.length;
	}

	/** The key held in the section record of the given key, or null when no record has it. */
	public synchronized Key2 findKey(ElementKey key) {
		for (KeyedRecord r : records) {
			if (r.getKey().equals(key))
				return r.getValue();
		}
		return null;
	}

	/** The entry of the given member, or null when it is no member. */
	public synchronized AclEntry2 findEntry(ElementKey member) {
		return entries.get(member);
	}

	public synchronized Collection<AclEntry2> getAclEntries() {
		return new ArrayList<AclEntry2>(entries.values());
	}

	/** The owner keys of the members. */
	public synchronized Collection<ElementKey> getMemberKeys() {
		return new ArrayList<ElementKey>(entries.keySet());
	}

	public synchronized boolean hasAccess(ElementKey id) {
		return entries.containsKey(id);
	}

	/** Sets the entry of the given member, replacing any it had. */
	public synchronized void setEntry(ElementKey member, AclEntry2 entry) {
		entries.put(member, entry);
	}

	/** Appends a section record and returns its index. */
	public synchronized int addCategory(KeyedRecord record) {
		KeyedRecord[] grown = new KeyedRecord[records.length + 1];
		System.arraycopy(records, 0, grown, 0, records.length);
		grown[records.length] = record;
		records = grown;
		return records.length - 1;
	}

	/**
	 * The owner keys of the members whose entry sets the bit of the section with the given key;
	 * empty when no section has that key.
	 */
	public synchronized Collection<ElementKey> membersOf(ElementKey section) {
		ArrayList<ElementKey> members = new ArrayList<ElementKey>();
		for (int i = 0; i < records.length; i++) {
			if (records[i].getKey().equals(section)) {
				for (AclEntry2 entry : entries.values()) {
					if (entry.isBitSet(i))
						members.add(entry.getOwner());
				}
				break;
			}
		}
		return members;
	}

	/** A copy whose entries can change without changing this state's. */
	public synchronized ItemList copyState() {
		ItemList copy = new ItemList(records.clone());
		for (AclEntry2 entry : entries.values()) {
			copy.entries.put(entry.getOwner(), entry.copy());
		}
		return copy;
	}

	/** Writes the record count and records, then the entry count and entries. */
	public synchronized void toBytes(ByteBuffer out) {
		Codec2.writeCount(records.length, out);
		for (KeyedRecord record : records) {
			record.toBytes(out);
		}
		Codec2.writeCount(entries.size(), out);
		for (AclEntry2 entry : entries.values()) {
			entry.toBytes(out);
		}
	}

	/** Reads what toBytes wrote. */
	public static ItemList fromBuffer(ByteBuffer in) {
		KeyedRecord[] records = new KeyedRecord[Codec2.readCount(in)];
		for (int i = 0; i < records.length; i++) {
			records[i] = KeyedRecord.read(in);
		}
		ItemList list = new ItemList(records);
		int count = Codec2.readCount(in);
		for (int i = 0; i < count; i++) {
			AclEntry2 entry = AclEntry2.fromBuffer(in);
			list.entries.put(entry.getOwner(), entry);
		}
		return list;
	}
}
