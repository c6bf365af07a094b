package app.ui;

class ConflictListener extends MembershipSelector {
	ConflictListener(ConflictAwareTask outer, ActionHook event, ElementKey targetId, boolean deleted) {
		
		super(event, targetId, deleted);
		this.outer = outer;
	}

	final ConflictAwareTask outer;

	@Override
	public LockMode getLockMode(Element2 element) {
		
		try {
				
			if (element.key().equals(outer.parent.folder.key())) { 
			
				// The task aborts when the folder's current content is not a recorded failure;
				// errors during the check also abort it.
				if (!outer.parent.failures.contains(((FileElement) element).resolveVersion(false).getKey())) {
					
					outer.aborted = true;
				}
			}

		} catch (ElementException ex) {
			outer.aborted = true;
			
		} catch (InterruptedException e) {
			outer.aborted = true;
			Thread.currentThread().interrupt();
			
		}
		
		return super.getLockMode(element);
	}
}
