/*
 * Schedules each item at most once: a key already in pendingIds is ignored until RemovalTask
 * removes it.
 */
package app.ui;

import gnu.trove.TLongHashSet;

public class ItemScheduler {

	final TLongHashSet pendingIds = new TLongHashSet();	
	
	public void schedule(FileElement item) {
		synchronized (pendingIds) {
			if (pendingIds.add(item.getKey().toLong()))
				new DelayedRemoval(this, item, item).submitAll();
		}
	}
}
