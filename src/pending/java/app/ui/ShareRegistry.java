package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The shares of one other owner, as ShareIndex keeps them: per principal the
 * slot (AclEntry) granted to it, and per shared item the record of the
 * principals holding it and their tokens.
 */
public class ShareRegistry {
	private final Map<ElementKey, AclEntry> slots = new HashMap<ElementKey, AclEntry>();
	private final Map<ElementKey, ShareRecord> records = new HashMap<ElementKey, ShareRecord>();

	/**
	 * @return the slot the principal had before, or null
	 */
	public synchronized AclEntry putSlot(ElementKey principal, AclEntry entry) {
		return slots.put(principal, entry);
	}

	public synchronized boolean hasSlot(ElementKey principal) {
		return slots.containsKey(principal);
	}

	/**
	 * Notes that the principal (owner) holds the item target with the token.
	 */
	public synchronized void addRecord(ElementKey target, KeyPair token, ElementKey owner, Key2 key) {
		ShareRecord record = records.get(target);
		if (record == null) {
			record = new ShareRecord(target);
			records.put(target, record);
		}
		record.add(owner, token);
	}

	/**
	 * @return the record of the item, or null if nobody holds it
	 */
	public synchronized ShareRecord getRecord(ElementKey target) {
		return records.get(target);
	}

	/**
	 * Takes the entry's slot away and drops what its principal holds with the
	 * token (everything it holds for KeyPair.UNKNOWN).
	 * 
	 * @param owner
	 *           the owner whose shares these are
	 */
	public synchronized void revoke(ElementKey owner, AclEntry entry, KeyPair token) {
		ElementKey principal = entry.getPrincipal();
		slots.remove(principal);
		for (Iterator<ShareRecord> it = records.values().iterator(); it.hasNext();) {
			ShareRecord record = it.next();
			record.remove(principal, token);
			if (record.isEmpty()) {
				it.remove();
			}
		}
	}
}
