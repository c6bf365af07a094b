/*
 * Removes an item's key from the scheduler's pending set under the lock that schedule uses, so the
 * item can be scheduled again.
 */
package app.ui;

class RemovalTask implements Runnable {

	final DelayedRemoval removal;
	private final FileElement item;
	
	RemovalTask(DelayedRemoval removal, FileElement data) {
		this.removal = removal;
		this.item = data;
	}

	public void run() {
		synchronized (removal.scheduler.pendingIds) {
			removal.scheduler.pendingIds.remove(item.getKey().toLong());
		}
	}
}
