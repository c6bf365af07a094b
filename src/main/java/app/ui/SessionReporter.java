package app.ui;

class SessionReporter implements Runnable {

	final DirectAccessManager session;
	
	SessionReporter(DirectAccessManager session) {
		this.session = session;
	}

	/**
	 * Reports the current connection state.
	 */
	public void run() {
		// Without direct access, the driver name is null and the connected flag is false.
		final ConnectionSettings report = new ConnectionSettings(
				ItemManager.getRootStore().getOwnerKey().toLong(),
				session.directAccess == null ? null : session.directAccess.getDriverType().toString(),
				session.directAccess != null,
				session.isReady());
		CloudSyncScheduler.scheduleAll(report);
	}
}
