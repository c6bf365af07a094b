/*
 * Runs after a refresh answer. It reports the task, group and items to the session's
 * onSyncFinished, then schedules the task again after 24*60*60*1000/5 = 17,280,000 units, which is
 * 4.8 hours if the unit is milliseconds.
 */
package app.ui;

class RefreshRunnable implements Runnable {
	final RefreshTask task;
	private final RecordMessage listener;
	private final PendingList[] items;

	RefreshRunnable(RefreshTask task, RecordMessage listener, PendingList[] items) {
		this.task = task;
		this.listener = listener;
		this.items = items;
	}

	@Override
	public void run() {
		Services2.getConfig().getSession().onSyncFinished(task, listener, items);

		OverdueWatcher.INSTANCE.scheduleDelayed(24 * 60 * 60 * 1000 / 5, task);
	}
}
