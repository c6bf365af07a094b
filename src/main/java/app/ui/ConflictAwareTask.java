package app.ui;

/**
 * Retryable multi-target operation whose children are ConflictListener selectors sharing this
 * task. A listener sets aborted from getLockMode, and performWork then throws CancelledException
 * instead of doing the base work.
 */
class ConflictAwareTask extends MultiTargetOperation {
	final BatchRunner parent;
	boolean aborted = false;

	ConflictAwareTask(BatchRunner parent, ItemNode node, ElementKey[] targetIds, ExtendedRecord2[] newEntries) throws ElementException {			

		super(node, targetIds, newEntries);
		this.parent = parent;
	} 
	
	@Override
	protected boolean isRetryable() {
		return true;
	}

	@Override
	protected MembershipSelector createChild(ElementKey targetId) {				
		
		return new ConflictListener(this, (ActionHook) getEventSink(), targetId, true);
	}

	@Override
	protected void performWork(ExtrasHolder job) throws CancelledException, CacheException {
		if (aborted) throw new CancelledException();
		super.performWork(job);
	}
};
