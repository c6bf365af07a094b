/*
 * Lock handler for BulkMessage: collectLocks returns the primary key of each batched entry for
 * locking and, as a side effect, decides matchedKey, the single extra key that getResolvedKeys
 * reports.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class BulkTargetResolver extends BaseVisitor {
	ElementKey matchedKey;
	final BulkMessage owner;

	BulkTargetResolver(BulkMessage message) {
		owner = message;
	}

	public Collection collectLocks(Element2 element, boolean include) {
		if (include) {
			ChatRoom room = (ChatRoom) element;
			ArrayList list = new ArrayList(owner.keys.size());
			for (Object object : owner.keys) {
				ElementKey targetId = (ElementKey) object;
				AclEntry2 entry = room.getState().findEntry(targetId);
				list.add(entry.getPrimary().getKey());
			}
			// Setting a bit, or working on index 0, never yields an extra key.
			if (owner.flag || owner.index == 0) {
				matchedKey = null;
				return list;
			}
			matchedKey = room.getState().getEntryAt(owner.index).getKey();
			// the role key is kept only if no entry outside the batch still has the bit
			for (Object item : room.getState().getAclEntries()) {
				AclEntry2 entry = (AclEntry2) item;
				if (entry.isBitSet(owner.index)
						&& !owner.keys.contains(entry.getOwner())) {
					matchedKey = null;
					return list;
				}
			}
			return list;
		}
		// Calls without include lock nothing and leave matchedKey unchanged.
		return null;
	}

	public LockMode getLockMode(Element2 element) {
		return LockMode.TARGET;
	}

	public ElementKey[] getResolvedKeys() {
		// Null, not an empty array, when nothing matched.
		return (matchedKey == null) ? null
				: new ElementKey[] { matchedKey };
	}
}
