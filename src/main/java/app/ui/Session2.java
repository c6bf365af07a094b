package app.ui;

public interface Session2 {

	/**
	 * Closes the session.
	 */
	public void shutdown();

	public void register(Project project);

	/**
	 * Opens a channel using the given password resolver.
	 * 
	 * @return the new file item
	 */
	public AbstractItemNode openChannel(PasswordItemResolver resolver) throws TaskAbortException;

	public SyncCallback2 getStatus();

	/**
	 * Failures of a removable sync folder are reported here instead of thrown.
	 */
	public void onError(RemovableSyncFolder source, Exception e);
	
	public ServiceLocator2 getConfig();
}
