/*
 * Runnable that reloads a node's store and passes the expected child count to a RefreshCallback,
 * which retries while the count differs.
 */
package app.ui;

class DelayedRefresh implements Runnable
{
	final Folder2 origin;
	private final AbstractNode store;
	private final int count;
	
	DelayedRefresh(Folder2 ctx, AbstractNode containerStore, int n) {
		origin = ctx;
		store = containerStore;
		count = n;
	}
	
	public void run() {
		store.load(store.getStore(), new RefreshCallback(this, count));
	}
	
}
