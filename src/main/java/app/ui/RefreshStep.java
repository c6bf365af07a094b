package app.ui;

/**
 * The hourly housekeeping of the OverdueWatcher, run once the application has started: once the
 * overdue pool has shrunk back below its warning size, a later overload is reported again; then
 * the next round is scheduled.
 */
class RefreshStep implements Runnable {
	final RefreshTask11 owner;

	RefreshStep(RefreshTask11 owner) {
		this.owner = owner;
	}

	public void run() {
		OverdueWatcher watcher = owner.watcher;
		if (watcher.overdueExecutor.getPoolSize() <= 1990) {
			watcher.closing.set(false);
		}
		watcher.scheduleDelayed(3600000L, owner);
	}
}
