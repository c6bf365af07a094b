package app.ui;

class ImmediateUpdateTask implements Runnable {
	final ControlUpdater owner;

	ImmediateUpdateTask(ControlUpdater controlUpdater) {
		owner = controlUpdater;
	}

	public void run() {
		// Cleared before refreshNow, so changes made during the refresh request another.
		owner.refreshPending = false;
		owner.refreshNow();
	}
}
