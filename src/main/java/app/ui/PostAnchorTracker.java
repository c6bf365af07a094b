/*
 * Visitor that, when called with deleted set, reads the group's pending key into the owning
 * PostItemsAction and asks for that element to be locked too. If that element turns out to be
 * deleted, fail clears anchorId instead of failing, so performWork falls back to the parent.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adds the pending anchor group of the posted items to the collected locks.
 *
 */

class PostAnchorTracker extends BaseVisitor {
	
	final PostItemsAction owner;

	PostAnchorTracker(PostItemsAction owner) {
		this.owner = owner;
	}
	
	@Override
	public Collection collectLocks(Element2 dr, boolean deleted) {


		if (!deleted) return null;
		

		Group3 data = (Group3) dr;
		
		owner.anchorId = data.getPendingKey();

		if (owner.anchorId != null) {
			
			ArrayList l = new ArrayList ();
	
			l.add (owner.anchorId);
			return l;
		}
		return null;
	}
	
	@Override
	public void fail(ElementException ex) throws ElementException {
		if (ex instanceof ElementDeletedException && ex.getObjectId().equals(owner.anchorId)) {
			owner.anchorId  = null;
			return;
		}
		throw ex;
	}
		
	@Override
	public LockMode getLockMode(Element2 dr) {
		return LockMode.TARGET;
	}
}
