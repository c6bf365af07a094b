/*
 * Batch listener for messages published for one owner key: replies carry stamps applied for that
 * key through the manager's StampStore, and errors are only logged.
 */
package app.ui;

class SharingCallback implements BatchListener {

	final SharingManager manager;
	private final ElementKey key;

	SharingCallback(SharingManager sm, ElementKey oz) {
		manager = sm;
		key = oz;
	}

	public void onRemoteError(SerializableException ex) {
		SharingManager.log.error("", ex);
	}

	public void onError(ChainedIOException rh) {
		SharingManager.log.warn("", rh);
	}

	public void onBatch(StampEntry[] replies) {
		// The final argument is always true for stamps arriving through this callback.
		manager.syncEngine.applyStamps(key, replies, true);
	}
}
