/*
 * Completion listener that compares the origin folder's child count with the expected count and,
 * when they differ, schedules a RetryRefresh on OverdueWatcher. onBegin performs the same check.
 */
package app.ui;

class RefreshCallback implements ClearanceListener
{
	final DelayedRefresh parent;
	private final int count;
	
	RefreshCallback(DelayedRefresh ctx, int n) {parent = ctx; count = n; }
	
	public void onComplete(AbstractNode container, boolean error) {
		try {
			// Retry later while the child count still differs from the expected one
			if (parent.origin.getEntity().countChildren(true) != count)
				OverdueWatcher.INSTANCE.schedule(0, 2000, new RetryRefresh(this));
		}
		catch (ItemException npe) {}
	}
	
	public void onBegin(AbstractNode container, boolean error) {
		onComplete(container, error);
	}
	
	public void onReady(AbstractNode container) {}
}
