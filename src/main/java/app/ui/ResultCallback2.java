/*
 * Hands the origin folder's children, recursive or not according to the flag, to a
 * ChildrenReceiver when loading completes or becomes ready; an ItemException means the receiver
 * gets nothing.
 */
package app.ui;

class ResultCallback2 implements ClearanceListener
{
	final Folder2 origin;
	private final ChildrenReceiver cmd;
	private final boolean rec;
	
	ResultCallback2(Folder2 ctx, ChildrenReceiver action, boolean recursive) {
		origin = ctx;
		cmd = action;
		rec = recursive;
	}
	
	public void onReady(AbstractNode store) {
		onComplete(null, true);
	}
	
	public void onComplete(final AbstractNode s, boolean abortable) {
		try {
			cmd.receive(origin.getEntity().getChildren(rec));
		}
		catch (ItemException ex) {}
	}
	
	public void onBegin(AbstractNode s, boolean aborted) {}
}
