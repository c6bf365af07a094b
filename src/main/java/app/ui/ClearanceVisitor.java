/*
 * Gathers lock targets and clearance data for ClearanceCheckOperation by writing straight into its
 * package-visible maps. collectLocks picks further keys to lock, and trackClearance sorts linked
 * contacts by target type. Type-11 targets get a TARGET lock and are queued; type-12 targets with
 * entries are snapshotted and reported. fail drops a pending target whose object was deleted or
 * never existed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ClearanceVisitor extends BaseVisitor {

	final ClearanceCheckOperation owner; 
	
	ClearanceVisitor(ClearanceCheckOperation operation) {
		this.owner = operation;
	}

	/**
	 * For the new room it returns its member target keys. For a contact it returns the contact's
	 * target. For a user it records the public key for performWork and returns null.
	 */
	public Collection collectLocks(final Element2 dr, final boolean newobj) {
		if (newobj) {
			final ChatRoom profile = (ChatRoom) dr;
			return profile.getMemberStore().getTargetKeys(profile.getOwnerKey());
		} else if (dr instanceof LinkedContact) {
			final ArrayList target = new ArrayList();
			target.add(((LinkedContact) dr).getTarget());
			return target;
		} else if (dr instanceof UserEntity) {
			owner.targetKeys.put(dr.key(), ((UserEntity) dr)
					.getPublicKey());
		}

		return null;
	}

	public ElementKey mergeKey(ElementKey current, ElementKey incoming) {
		// An incoming key of type eleven replaces the current one.
		return incoming.isTypeEleven() ? incoming : current;
	}

	public LockMode getLockMode(Element2 dr) {
		return trackClearance(dr) ? LockMode.TARGET : LockMode.NONE;
	}

	public boolean trackClearance(final Element2 dr) {
		if (!(dr instanceof LinkedContact)) return false;
		
		final LinkedContact dd = (LinkedContact) dr;
		final ElementKey target = dd.getTarget();
		if (target.getType() == 11) {
			// The first contact seen for a target becomes pending, and later ones only add their
			// entries to extraLinks.
			if (owner.pendingByKey.containsKey(target)) {
				if (dd.getEntries().size() > 0) {
					ArrayList list = (ArrayList) owner.extraLinks.get(target);
					if (list == null) {
						list = new ArrayList();
						owner.extraLinks.put(target, list);
					}
					
					list.addAll(dd.getEntries());
				}
			} else owner.pendingByKey.put(target, dd.key());
			
			return true;
		} else if (target.getType() == 12) {
			// Group targets never get a lock, but leftover entries are kept and reported.
			if (dd.getEntries().isEmpty() == false) {
				owner.clearanceByNode.put(dd.key(), dd.snapshot());
				try {
					new ErrorReporter2().reportError(
		                    "Clearance Left", //$NON-NLS-1$
		                    Services2.getConfig().getCurrentUser().getName()
		                            + " has still group clearances for " //$NON-NLS-1$
		                            + dd.getTarget());
				} catch (NotLoggedInException e) {
				}
			}
			
			return false;
		} else
			return false;
	}

	/**
	 * Any other exception is rethrown. A gone target is dropped from pendingByKey, so no offer is
	 * scheduled for it.
	 */
	public void fail(ElementException e) throws ElementException {
		if (!(e instanceof ElementDeletedException) &&
			!(e instanceof ElementNeverExistedException))	throw e;
		
		owner.pendingByKey.remove(e.getObjectId());
	}
}
