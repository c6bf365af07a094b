package app.ui;

class DelayedUpdateTask implements Runnable {
	final ControlUpdater owner;

	DelayedUpdateTask(ControlUpdater controlUpdater) {
		owner = controlUpdater;
	}

	public void run() {
		// Both flags are cleared before refreshing, so a change during refreshNow can schedule
		// again.
		owner.refreshPending = false;
		owner.delayedRefreshPending = false;
		owner.refreshNow();
	}
}
