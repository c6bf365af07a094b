package app.ui;

/**
 * Refreshes the connection check dialog every second while the check runs, so new lines of its
 * text show up; stops after the refresh that follows the end of the check.
 */
class ConnectionCheckRefresher implements Runnable {
	final ConnectionCheckTask task;

	ConnectionCheckRefresher(ConnectionCheckTask task) {
		this.task = task;
	}

	public void run() {
		task.requestRefresh();
		if (!task.isComplete()) {
			OverdueWatcher.INSTANCE.scheduleDelayed(1000, this);
		}
	}
}
