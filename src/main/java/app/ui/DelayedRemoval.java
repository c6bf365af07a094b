/*
 * When finishEmpty is called, schedules a RemovalTask that clears the item's pending key after
 * 60000 ms.
 */
package app.ui;

class DelayedRemoval extends BatchRunner {

	final ItemScheduler scheduler;
	private final FileElement item;
	
	DelayedRemoval(ItemScheduler scheduler, FileElement data, FileElement item) {
		super(data);
		this.scheduler = scheduler;
		this.item = item;
	}

	@Override
	public void finishEmpty() {
		OverdueWatcher.INSTANCE.scheduleDelayed(60000L, new RemovalTask(this, item));
	}
}
