/*
 * Lock handler that fills TargetListMessage's lists. collectLocks takes the room's member-store
 * target keys and adds the primary ids of targets that have ACL entries. getLockMode records
 * contacts that point at a target. fail keeps deleted elements rather than rethrowing them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class TargetResolver extends BaseVisitor {
	final TargetListMessage owner;

	TargetResolver(TargetListMessage message) {
		owner = message;
	}

	public ArrayList resolveTargets(Element2 element, boolean include) {
		if (element instanceof ChatRoom) {
			ChatRoom room = (ChatRoom) element;
			ArrayList list = (room.getMemberStore() == null) ? new ArrayList()
					: room.getMemberStore().getTargetKeys(element.getOwnerKey());
			if (room.hasState()) {
				for (ElementKey key : owner.targetKeys) {
					AclEntry2 entry = room.getState().findEntry(key);
					if (entry != null)
						list.add(entry.getPrimaryId());
				}
				return list;
			} else
				return list;
		}
		// Elements other than a ChatRoom contribute null.
		return null;
	}

	public void fail(ElementException error) throws ElementException {
		if (error instanceof ElementDeletedException) {
			if (owner.declinedKeys == null)
				owner.declinedKeys = new ArrayList();
			owner.declinedKeys.add(error.getObjectId());
		} else
			throw error;
	}

	public LockMode getLockMode(Element2 element) {
		if (element instanceof LinkedContact) {
			LinkedContact contact = (LinkedContact) element;
			for (ElementKey key : owner.targetKeys) {
				// A key repeated in targetKeys adds the contact key once for each repeat.
				if (contact.getTarget().equals(key))
					owner.resolvedKeys.add(contact.getKey());
			}
		}
		// Always NONE, whatever it recorded.
		return LockMode.NONE;
	}

	public Collection collectLocks(Element2 element, boolean include) {
		return resolveTargets(element, include);
	}
}
