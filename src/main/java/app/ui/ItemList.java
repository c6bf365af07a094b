package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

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

	/**
	 * The key held for the given key: in its section record, or in the entry whose contact it is
	 * (the owner's own contacts, LinkedContact.keyFrom); null when the state holds none.
	 */
	public synchronized Key2 findKey(ElementKey key) {
		for (KeyedRecord r : records) {
			if (r.getKey().equals(key))
				return r.getValue();
		}
		for (AclEntry2 entry : entries.values()) {
			if (entry.getPrimaryId().equals(key))
				return entry.getPrimary().getValue();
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

	/** Drops the entry of the given member: it is no member of the room any more. */
	public synchronized void removeEntry(ElementKey member) {
		entries.remove(member);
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

	/** The index of the section with the given key (the bit its members' entries set), -1 when none has it. */
	public synchronized int getGroup(ElementKey section) {
		for (int i = 0; i < records.length; i++) {
			if (records[i].getKey().equals(section))
				return i;
		}
		return -1;
	}

	/**
	 * Enters a linked contact as a member and returns the offer to send to its target: the
	 * contact's owner wants the target, with the remark and the offered key. An unlimited offer has
	 * no start key (ScheduledOffer.isUnlimited); a limited one covers the offered key alone. A known
	 * contact keeps the entry it has; a new one (or a known one without an entry) gets a fresh entry
	 * in the owner's own section, a default one when the offer is unlimited. With no offered key
	 * the offer refers to the contact itself, as a known contact's offer does (LinkFolderHandler):
	 * the target answers by resolving it (ResolveOp).
	 */
	public synchronized ScheduledOffer schedule(LinkedContact contact, String remark, ElementKey offerKey,
			boolean known, boolean unlimited) {
		if (!known || !entries.containsKey(contact.getTarget())) {
			entries.put(contact.getTarget(), new AclEntry2(contact, unlimited));
		}
		return new ScheduledOffer(unlimited ? null : offerKey, contact.getOwnerKey(), contact.getTarget(), remark,
				offerKey == null ? contact.getKey() : offerKey);
	}

	/**
	 * Takes the contact another user keeps for the owner (its answer to an offer) as the secondary
	 * record of that user's entry, so the owner can read it (LinkedContact.keyFrom), and returns
	 * the owner's confirmation of the link, referring to the owner's own contact for that user.
	 */
	public synchronized Relation resolve(ElementKey owner, LinkedContact contact) {
		ElementKey other = contact.getOwnerKey();
		AclEntry2 entry = entries.get(other);
		if (entry != null) {
			entries.put(other, entry.withSecondary(contact.toEvent()));
		}
		return new Relation(owner, entry == null ? null : entry.getPrimaryId(), other, null, RelationState.CONFIRMED);
	}

	/**
	 * Drops section index, once no member is left in it (BulkMessage): its record goes and every
	 * entry loses the section's bit, so the later sections move down by one. The owner's own
	 * section 0 stays.
	 */
	public synchronized void scheduleSync(int index) {
		if (index <= 0 || index >= records.length)
			return;
		KeyedRecord[] shrunk = new KeyedRecord[records.length - 1];
		System.arraycopy(records, 0, shrunk, 0, index);
		System.arraycopy(records, index + 1, shrunk, index, records.length - index - 1);
		records = shrunk;
		for (Map.Entry<ElementKey, AclEntry2> e : entries.entrySet()) {
			e.setValue(e.getValue().withoutIndex(index));
		}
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
