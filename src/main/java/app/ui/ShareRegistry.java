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
	 * @return the slot granted to the principal, or null
	 */
	public synchronized AclEntry getSlot(ElementKey principal) {
		return slots.get(principal);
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
		for (Iterator<Map.Entry<ElementKey, ShareRecord>> it = records.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ElementKey, ShareRecord> e = it.next();
			ShareRecord record = e.getValue();
			if (!record.holders.contains(principal)) {
				continue;
			}
			if (!token.equals(KeyPair.UNKNOWN) && !token.equals(record.getToken(principal))) {
				continue;
			}
			// a record keeps one token per holder: build it again without this one
			ShareRecord kept = new ShareRecord(e.getKey());
			for (Object holder : record.snapshotKeys()) {
				if (!holder.equals(principal)) {
					kept.add((ElementKey) holder, record.getToken((ElementKey) holder));
				}
			}
			if (kept.holders.isEmpty()) {
				it.remove();
			} else {
				e.setValue(kept);
			}
		}
	}
}
