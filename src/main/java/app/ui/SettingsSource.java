package app.ui;

class SettingsSource extends DataProxyServer {

	final ConnectionHandler owner;

	/**
	 * Constructor.
	 * 
	 * @param omp ref to connection mgr.
	 * @param repository ref to data repository.
	 */
	SettingsSource(final ConnectionHandler omp, final ServerAddressStore repository) {
		super(repository);
		this.owner = omp;
	}

	/**
	 * Settings are read from the connection handler's idle field on every call.
	 */
	@Override
	protected Settings getSettings() {
		return owner.idle;
	}
}
