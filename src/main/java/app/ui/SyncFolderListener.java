/*
 * Forwards remote-folder events to its SyncFolder: GENERAL, DELETED and ERROR relink through
 * syncFolder, and GENERAL also calls restartSync.
 */
package app.ui;

class SyncFolderListener implements ResultCallback3 {
	
	final SyncFolder owner;
	private final RemoteFolder folder;
	
	SyncFolderListener(SyncFolder owner, RemoteFolder folder) {
		this.owner = owner;
		this.folder = folder;
	}
	
	public void onResult(SyncElement source, EventType type, Object data) {
		if (type == EventType.GENERAL || type == EventType.DELETED
				|| type == EventType.ERROR) {
			owner.syncFolder(folder);
		}
		if (type == EventType.GENERAL) {
			owner.restartSync();
		}
	
	}

}
