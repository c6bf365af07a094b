package app.ui;

class RefreshTask11 implements Runnable {
	final OverdueWatcher watcher;

	RefreshTask11(OverdueWatcher watcher) {
		this.watcher = watcher;
	}

	public void run() {
		// Delegates the work to a RefreshStep handed to AppContext's schedule.
		AppContext.getInstance().schedule( new RefreshStep( this ) );
	}
}
